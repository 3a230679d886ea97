package app.ui;

import android.view.View;

import app.filter.FilterHolder;
import app.ui.components.FilterButton;

/**
 * Toggles one filter chip; sort and genre chips behave as single choice by clearing their whole
 * group first.
 */
public final class FilterClickListener implements View.OnClickListener {
    public final FilterFragment host;
    public final FilterButton filterView;
    public final int position;
    public final FilterButton.FilterType filterType;

    public FilterClickListener(FilterFragment host, FilterButton filterView, int position, FilterButton.FilterType filterType) {
        this.host = host;
        this.filterView = filterView;
        this.position = position;
        this.filterType = filterType;
    }

    @Override
    public void onClick(View v) {
        // Если было нажатие на элемент Sort, сбрасываем выделенные элементы, а также значение в FilterHolder к исходному значению -1
        if(filterView.getType() == FilterButton.FilterType.SORT) {
            host.restoreSelections(host.sortRow1);
            host.restoreSelections(host.sortRow2);
            FilterHolder.getFilter().sort = -1;
        }

        // Если было нажатие на элемент Genre, сбрасываем выделенные элементы, а также значение в FilterHolder к исходному значению -1
        if(filterView.getType() == FilterButton.FilterType.GENRE) {
            host.restoreSelections(host.genreRow1);
            host.restoreSelections(host.genreRow2);
            host.restoreSelections(host.genreRow3);
            FilterHolder.getFilter().genre = -1;
        }

        // For sort and genre chips the group reset above runs first; the chip's checked state is
        // read after that reset.
        if(filterView.checked){
            host.animateDeselectChip(filterView);
            filterView.setChecked(false);
        } else{
            host.animateSelectChip(filterView);
            filterView.setChecked(true);
        }

        // Reports the chip's new checked state, after the toggle, together with its position and
        // filter type.
        host.onOptionToggled(position, filterView.checked, filterType);
    }
}
