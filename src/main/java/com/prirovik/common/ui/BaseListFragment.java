/*
 * Support-library fragment base that holds an AbsListView field for subclasses to set and use.
 */
package com.prirovik.common.ui;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * A fragment showing its items in a list or grid view that the subclass inflates.
 */
public class BaseListFragment extends Fragment {
    protected AbsListView listView;
}
