/*
 * Request body for a profile update. The constructor takes name, email, gender, birth day, month
 * and year, and phone, while social accounts are added separately through a setter.
 */
package com.elsaro.streaming.network.api.request;

import com.elsaro.streaming.network.api.model.SocialAccounts;

public class UpdateUserRequest {
    String name;
    String email;
    String gender;
    /**
     * The birth date is split into three ints with no range or calendar check.
     */
    int day_of_birth;
    int month_of_birth;
    int year_of_birth;
    String phone;
    /**
     * This stays null unless setSocialAccounts is called.
     */
    SocialAccounts social_accounts;

    public UpdateUserRequest(String name,
                             String email,
                             String gender,
                             int day_of_birth,
                             int month_of_birth,
                             int year_of_birth,
                             String phone) {
        this.name = name;
        this.email = email;
        this.gender = gender;
        this.day_of_birth = day_of_birth;
        this.month_of_birth = month_of_birth;
        this.year_of_birth = year_of_birth;
        this.phone = phone;
    }

    public void setSocialAccounts(SocialAccounts social_accounts) {
        this.social_accounts = social_accounts;
    }
}
