/*
 * Builds a filter panel of chip and icon buttons that read and write the shared filter in
 * FilterHolder. onAttach keeps the context, a UiHelper for dp-to-pixel sizes and a
 * DotsProgressView. onViewCreated adds that progress view to the main layout, then fills the rows.
 * The mode argument decides whether the genre section and the rating, popular and new sort chips
 * appear. Genres and platforms are fetched over the network when FilterHolder's cached lists are
 * null or empty, and are otherwise added at once. onOptionToggled stores each choice in
 * FilterHolder.getFilter(), using -1 for unset, and keeps the clear button's enabled state in
 * step.
 */
package app.ui;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;

import app.api.callback.GenreListCallback;
import app.api.callback.PlatformListCallback;
import app.streaming.ArgKeys;
import app.filter.FilterHolder;
import app.network.CloudApiHolder;
import app.ui.components.CheckableImageButton;
import app.ui.components.DotsProgressView;
import app.ui.components.FilterButton;
import app.ui.components.UiHelper;

public class FilterFragment extends Fragment {

	public static final int DEFAULT_FILTER = 0;

	public interface FilterCallbacks
	{

	}

	/**
	 * Set in onAttach and used by every button builder and animator, so the fragment must be
	 * attached before any of them run.
	 */
	public Context context;
	public int mode;
	public FilterCallbacks callbacks;
	/**
	 * Converts dp to pixels for button sizes and margins.
	 */
	public UiHelper dimens;

	/**
	 * These row fields are assigned in onViewCreated, so addGenres and addPlatforms, including the
	 * network callbacks, must not run before the view exists.
	 */
	public LinearLayout sortRow1;
	public LinearLayout sortRow2;
	public LinearLayout genreRow1;
	public LinearLayout genreRow2;
	public LinearLayout genreRow3;
	public LinearLayout platformRow1;
	public LinearLayout platformRow2;
	/**
	 * disableClear and onOptionToggled dereference this field, so it is only usable after
	 * onViewCreated has assigned it.
	 */
	public Button clearButton;
	/**
	 * Created in onAttach and made visible in onViewCreated. addGenres and addPlatforms each hide
	 * it, so whichever of them runs first hides it, even if the other list is still loading.
	 */
	public DotsProgressView loadingView;

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		this.context = context;
		this.dimens = new UiHelper(context);
		loadingView = new DotsProgressView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
		params.gravity = Gravity.CENTER;
		loadingView.setLayoutParams(params);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_filter, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// Without arguments the mode keeps its field value, which is 0 on a new instance, so the
		// compact panel without genres is shown.
		if (getArguments() != null) {
			this.mode = getArguments().getInt(ArgKeys.filters);
		}
		RelativeLayout rlMain = view.findViewById(R.id.rl_main_filter);
		rlMain.addView(loadingView);
		loadingView.setVisibility(View.VISIBLE);
		ImageButton close = view.findViewById(R.id.ib_filter_close);
		close.setOnClickListener(new FilterCloseListener(this, 0));
		sortRow1 = view.findViewById(R.id.ll_filter_sort_1);
		sortRow2 = view.findViewById(R.id.ll_filter_sort_2);
		genreRow1 = view.findViewById(R.id.ll_filter_genres_1);
		genreRow2 = view.findViewById(R.id.ll_filter_genres_2);
		genreRow3 = view.findViewById(R.id.ll_filter_genres_3);
		platformRow1 = view.findViewById(R.id.ll_filter_platforms_1);
		platformRow2 = view.findViewById(R.id.ll_filter_platforms_2);
		TextView tvGenres = view.findViewById(R.id.tv_filter_genres);
		// For a mode above 0, sort ids 0 to 2 go into row 1 and genres are shown. Otherwise only
		// "recent" (id 3) is added, into row 2. Both branches then append A-Z (4) and Z-A (5) to
		// row 2. For example, mode 0 leaves row 2 holding recent, A-Z and Z-A.
		if (mode > 0) {
			tvGenres.setVisibility(View.VISIBLE);
			// A null or empty cache triggers an async fetch whose listener adds the genres later.
			// A filled cache builds the genre chips immediately.
			if (FilterHolder.genres == null || FilterHolder.genres.isEmpty()) {
				GenreListCallback callback = new GenreListCallback();
				callback.listener = new GenresLoadedListener(this);
				CloudApiHolder.getTokenApi().getGenres("true").enqueue(callback);
			} else {
				addGenres();
			}
			sortRow1.setVisibility(View.VISIBLE);
			addOption(getString(R.string.rating), 0,
					sortRow1, FilterButton.FilterType.SORT);
			addOption(getString(R.string.popular), 1,
					sortRow1, FilterButton.FilterType.SORT);
			addOption(getString(R.string.new_filter), 2,
					sortRow1, FilterButton.FilterType.SORT);
		} else {
			tvGenres.setVisibility(View.GONE);
			addOption(getString(R.string.recent), 3,
					sortRow2, FilterButton.FilterType.SORT);
		}
		addOption(getString(R.string.a_z), 4,
				sortRow2, FilterButton.FilterType.SORT);
		addOption(getString(R.string.z_a), 5,
				sortRow2, FilterButton.FilterType.SORT);
		// Platforms are loaded or built for every mode, unlike genres.
		if (FilterHolder.platforms == null || FilterHolder.platforms.isEmpty()) {
			PlatformListCallback callback = new PlatformListCallback();
			callback.listener = new PlatformsLoadedListener(this);
			CloudApiHolder.getTokenApi().getPlatforms("true").enqueue(callback);
		} else {
			addPlatforms();
		}

		LinearLayout type = view.findViewById(R.id.ll_filter_type);
		// The single type option uses id 1. onOptionToggled stores 1 for TYPE whatever the id is.
		addOption(getString(R.string.free), 1,
				type, FilterButton.FilterType.TYPE);

		clearButton = view.findViewById(R.id.btn_filter_clear);
		// The clear button starts disabled when the current filter already equals the defaults.
		if (FilterHolder.isDefault()) {
			disableClear();
		}
		clearButton.setOnClickListener(new ActionClickListener(1,
				this, type));
		Button applyButton = view.findViewById(R.id.btn_filter_apply);
		// Apply uses the same close listener class as the close icon, but with mode 1 instead of
		// 0.
		applyButton.setOnClickListener(new FilterCloseListener(this, 1));
	}

	/**
	 * Distributes genres by list position: indices 0 to 2 go to row 1, 3 to 6 to row 2, and the
	 * rest to row 3. For example, the genre at index 5 lands in row 2. The progress view is hidden
	 * even when the list is null.
	 */
	public final void addGenres() {
		if (FilterHolder.genres != null) {
			for (int i = 0; i < FilterHolder.genres.size(); i++) {
				// Indices 0-2 go to row 1, 3-6 to row 2, and 7 onward to row 3.
				LinearLayout ll = (i < 3) ? genreRow1 :
						((i >= 3) && (i <= 6)) ? genreRow2 : genreRow3;
				addOption(FilterHolder.genres.get(i).getName(),
						FilterHolder.genres.get(i).getId(),
						ll, FilterButton.FilterType.GENRE);
			}
		}
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Creates one 40dp square icon button per platform, with a 10dp end margin. The first four go
	 * to row 1 and the rest to row 2, so six platforms give four in row 1 and two in row 2. A
	 * button whose id equals the stored platform is animated as selected. The progress view is
	 * hidden even when the list is null.
	 */
	public final void addPlatforms() {
		if (FilterHolder.platforms != null) {
			for (int i = 0; i < FilterHolder.platforms.size(); i++) {
				LinearLayout ll = i < 4 ? platformRow1 : platformRow2;
				// The icon is resolved from the same platform id that the click listener receives.
				int iconId = FilterHolder.getPlatformIcon(FilterHolder.platforms.get(i).getId());
				int id = FilterHolder.platforms.get(i).getId();
				CheckableImageButton button = new CheckableImageButton(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dimens.dpToPx(40),
						dimens.dpToPx(40));
				lp.setMarginEnd(dimens.dpToPx(10));
				button.setLayoutParams(lp);
				button.setImageResource(iconId);
				button.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.sex_btn_dark, null));
				button.setOnClickListener(new PlatformClickListener(this,
						button, id));
				ll.addView(button);
				if (FilterHolder.getFilter().platform == id) animateSelectIcon(button);
			}
		}
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Builds one text chip, appends it to the given row and pre-selects it if it matches the
	 * stored filter. For SORT and GENRE the chip's id must equal the stored value. For TYPE any
	 * stored value above -1 selects it, whatever the id. PLATFORM has no case because platform
	 * buttons are built in addPlatforms.
	 */
	public final void addOption(String text, int id, LinearLayout layout,
						   FilterButton.FilterType type) {
		FilterButton filterButton = new FilterButton(context, type);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMarginEnd(dimens.dpToPx(10));
		filterButton.setLayoutParams(lp);
		filterButton.setAllCaps(false);
		filterButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// These padding values are raw pixels, unlike the margin, which goes through dpToPx.
		filterButton.setPadding(20, 0, 20, 0);
		filterButton.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.sex_btn_dark, null));
		filterButton.setText(text);
		filterButton.setOnClickListener(new FilterClickListener(this,
				filterButton, id, type));
		layout.addView(filterButton);
		switch (type) {
			case SORT:
				if (FilterHolder.getFilter().sort == id) animateSelectChip(filterButton);
				break;
			case GENRE:
				if (FilterHolder.getFilter().genre == id) animateSelectChip(filterButton);
				break;
			case TYPE:
				if (FilterHolder.getFilter().type > -1) animateSelectChip(filterButton);
				break;
		}
	}

	public final void disableClear() {
		clearButton.setEnabled(false);
		clearButton.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.grey_element,
				null));
	}

	/**
	 * Shrinks the chip to 90% over 100 ms. The blue background is set when the animation starts,
	 * but checked only becomes true when it ends. chip.animate() returns the view's shared
	 * animator, so this listener replaces any listener set earlier on that view.
	 */
	public final void animateSelectChip(FilterButton chip) {
		ViewPropertyAnimator mAnimator = chip.animate().scaleY(0.9f).scaleX(0.9f).setDuration(100);
		mAnimator.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(@NonNull Animator animation) {
				chip.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.sex_btn_blue, null));
			}

			@Override
			public void onAnimationEnd(@NonNull Animator animation) {
				chip.setChecked(true);
			}

			@Override
			public void onAnimationCancel(@NonNull Animator animation) {}

			@Override
			public void onAnimationRepeat(@NonNull Animator animation) {}
		});
		mAnimator.start();
	}

	/**
	 * Same select animation as animateSelectChip, for platform icon buttons.
	 */
	public final void animateSelectIcon(CheckableImageButton chip) {
		ViewPropertyAnimator mAnimator = chip.animate().scaleY(0.9f).scaleX(0.9f).setDuration(100);
		mAnimator.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(@NonNull Animator animation) {
				chip.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.sex_btn_blue, null));
			}

			@Override
			public void onAnimationEnd(@NonNull Animator animation) {
				chip.setChecked(true);
			}

			@Override
			public void onAnimationCancel(@NonNull Animator animation) {}

			@Override
			public void onAnimationRepeat(@NonNull Animator animation) {}
		});
		mAnimator.start();
	}

	/**
	 * Reverses the select animation: scales the icon back to full size, sets the dark background
	 * at start and clears checked at the end.
	 */
	public final void animateDeselectIcon(CheckableImageButton chip) {
		ViewPropertyAnimator mAnimator = chip.animate().scaleY(1.0f).scaleX(1.0f).setDuration(100);
		mAnimator.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(@NonNull Animator animation) {
				chip.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.sex_btn_dark, null));
			}

			@Override
			public void onAnimationEnd(@NonNull Animator animation) {
				chip.setChecked(false);
			}

			@Override
			public void onAnimationCancel(@NonNull Animator animation) {}

			@Override
			public void onAnimationRepeat(@NonNull Animator animation) {}
		});
		mAnimator.start();
	}

	/**
	 * Chip counterpart of animateDeselectIcon: full scale, dark background, unchecked at the end.
	 */
	public final void animateDeselectChip(FilterButton chip) {
		ViewPropertyAnimator mAnimator = chip.animate().scaleY(1.0f).scaleX(1.0f).setDuration(100);
		mAnimator.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(@NonNull Animator animation) {
				chip.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.sex_btn_dark, null));
			}

			@Override
			public void onAnimationEnd(@NonNull Animator animation) {
				chip.setChecked(false);
			}

			@Override
			public void onAnimationCancel(@NonNull Animator animation) {}

			@Override
			public void onAnimationRepeat(@NonNull Animator animation) {}
		});
		mAnimator.start();
	}

	/**
	 * Visually deselects every checked chip or icon in one row, leaving unchecked children and
	 * other view types alone. It changes only the buttons, not FilterHolder's stored filter.
	 */
	public final void restoreSelections(LinearLayout layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			View button = layout.getChildAt(i);
			if (button instanceof FilterButton) {
				FilterButton chip = (FilterButton) button;
				if (chip.checked) {
					animateDeselectChip(chip);
				}
			} else if (button instanceof CheckableImageButton) {
				CheckableImageButton chip = (CheckableImageButton) button;
				if (chip.checked) {
					animateDeselectIcon(chip);
				}
			}
		}
	}

	/**
	 * Writes the toggled option into the shared filter, with -1 meaning unset. Then it refreshes
	 * the clear button against FilterHolder.isDefault. For example, unchecking SORT id 4 sets sort
	 * to -1, and if the filter now equals the defaults the clear button is disabled.
	 */
	public final void onOptionToggled(int id, boolean isChecked,
								 FilterButton.FilterType type) {
		switch (type) {
			case SORT:
				FilterHolder.getFilter().sort = isChecked ? id : -1;
				break;
			case GENRE:
				FilterHolder.getFilter().genre = isChecked ? id : -1;
				break;
			case TYPE:
				FilterHolder.getFilter().type = isChecked ? 1 : -1;
				break;
			case PLATFORM:
				FilterHolder.getFilter().platform = isChecked ? id : -1;
				break;
		}
		if (FilterHolder.isDefault()) {
			disableClear();
		} else {
			// Re-enables the button and restores its active colour, undoing disableClear.
			clearButton.setEnabled(true);
			clearButton.setTextColor(ResourcesCompat.getColor(context.getResources(),
					R.color.colorPrimaryDark,
					null));
		}
	}
}
