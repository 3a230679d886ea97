/*
 * Gson model of the user that maps snake_case keys onto fields exposed only through getters. The
 * nested social_accounts object becomes a SocialAccounts instance, or null when the key is absent.
 */
package com.elsaro.streaming.network.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * The user reply. Keys follow UpdateUserRequest; the month is 1-based, and timeLeft is an
 * "HH:MM:SS" string.
 */
public class User {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("gender")
    private String gender;
    @SerializedName("avatar")
    private String avatar;
    /**
     * The birth date parts are ints, so a missing key reads as 0 rather than null, and callers
     * cannot tell an absent value from zero.
     */
    @SerializedName("day_of_birth")
    private int dayOfBirth;
    @SerializedName("month_of_birth")
    private int monthOfBirth;
    @SerializedName("year_of_birth")
    private int yearOfBirth;
    @SerializedName("social_accounts")
    private SocialAccounts socialAccounts;
    /**
     * This field has no SerializedName, so Gson matches it only under the exact key "timeLeft",
     * not a snake_case one like the others.
     */
    private String timeLeft;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getDayOfBirth() {
        return dayOfBirth;
    }

    public int getMonthOfBirth() {
        return monthOfBirth;
    }

    public int getYearOfBirth() {
        return yearOfBirth;
    }

    public SocialAccounts getSocialAccounts() {
        return socialAccounts;
    }

    public String getTimeLeft() {
        return timeLeft;
    }
}
