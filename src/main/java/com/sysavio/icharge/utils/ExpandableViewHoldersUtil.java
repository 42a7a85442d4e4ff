/*
 * Holds the RecyclerView helpers for rows that open and close a detail part when tapped. A row's
 * holder implements Expandable so the helper can reach the part to show or hide. KeepOneH
 * remembers the one open row as a position, a holder and an arrow, and toggle reads and updates
 * that state on every tap.
 */
package com.sysavio.icharge.utils;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Expanding rows of a RecyclerView.
 */
public class ExpandableViewHoldersUtil {

    /** A row holder with a part that is shown only while the row is expanded. */
    public interface Expandable {
        /**
         * The view switched between VISIBLE and GONE; it must not be null.
         */
        View getExpandView();
    }

    /**
     * Keeps at most one row of an adapter expanded: expanding a row collapses the one expanded
     * before, if it is still bound to its position. The arrow turns 180 degrees while expanded.
     */
    public static class KeepOneH<VH extends RecyclerView.ViewHolder & Expandable> {
        /**
         * -1 means no row is open; the three fields are set together and cleared together.
         */
        private int openedPosition = -1;
        private VH openedHolder;
        private ImageView openedArrow;

        public void toggle(VH holder, ImageView arrow) {
            int position = holder.getAdapterPosition();
            // Tapping the open row while its detail is still visible closes it and clears all
            // state.
            if (position == openedPosition && holder.getExpandView().getVisibility() == View.VISIBLE) {
                setExpanded(holder, arrow, false);
                openedPosition = -1;
                openedHolder = null;
                openedArrow = null;
                return;
            }
            // The previous row is closed only if its holder is still bound to the remembered
            // position. A recycled holder now showing another item is left alone, because changing
            // it would hide that other item's detail.
            if (openedHolder != null && openedHolder != holder
                    && openedHolder.getAdapterPosition() == openedPosition) {
                setExpanded(openedHolder, openedArrow, false);
            }
            setExpanded(holder, arrow, true);
            // The position is taken before any change, so a holder with NO_POSITION (-1) sets the
            // state back to "none open" while its view still expands.
            openedPosition = position;
            openedHolder = holder;
            openedArrow = arrow;
        }

        private void setExpanded(VH holder, ImageView arrow, boolean expanded) {
            holder.getExpandView().setVisibility(expanded ? View.VISIBLE : View.GONE);
            if (arrow != null) {
                // 180 degrees flips the arrow while open; 0 restores it.
                arrow.setRotation(expanded ? 180 : 0);
            }
        }
    }
}
