/*
 * About dialog that lists the ABOUT_LIST entries in a fully expanded list inside a scroll view. It
 * closes on cancel and can also open the unread items screen as it closes. The list gets a fixed
 * height equal to all its rows, so the outer scroll view does the scrolling, and a short delayed
 * post scrolls back to the top once layout has settled. Tapping the logo enough times triggers
 * purchase consumption through the billing utilities.
 */
package com.garvirio.samajaengine.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.garvirio.samajaengine.SamajaApplication;
import com.garvirio.samajaengine.component.DrawerAdapter;
import com.garvirio.samajaengine.datastructure.Category;
import com.garvirio.samajaengine.datastructure.ListType;
import com.garvirio.samypoleznisoveti.app.R;

public class AboutFragment extends BaseDialogFragment {
    private static final int CLICKS_TO_CONSUME_PURCHASE = 20;
    @BindView(R.id.bt_cancel) Button cancelBt;
    @BindView(com.rj.itemengine.R.id.list) ListView drawerListView;
    @BindView(com.rj.itemengine.R.id.scrollView) View scrollView;
    private Unbinder unbinder;
    private int clicksCount;
    private boolean consumed;
    /**
     * Set only through newInstance(true) and read only in onCancelClicked.
     */
    private boolean openItems;

    public static AboutFragment newInstance() {
        return newInstance(false);
    }

    public static AboutFragment newInstance(boolean openItems) {
        final AboutFragment aboutFragment = new AboutFragment();
        aboutFragment.openItems = openItems;
        return aboutFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature has to be requested before the dialog's content is created, hence
        // before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        final View view = inflater.inflate(com.rj.itemengine.R.layout.dialog_about, container, false);

        unbinder = ButterKnife.bind(this, view);

        drawerListView.setAdapter(new DrawerAdapter(getActivity(), ListType.ABOUT_LIST, SamajaApplication.getItemsHolder(getActivity())));
        // Must run after setAdapter, since the method returns early when the list has no adapter.
        setListViewHeightBasedOnChildren(drawerListView);

        new Handler().postDelayed(() -> {
            // The null check covers the case where the view was unbound within the 100 ms delay,
            // because unbind sets scrollView to null.
            if (scrollView != null) {
                scrollView.scrollTo(0, 0);
            }
        }, 100);

        return view;
    }

    @OnClick(R.id.bt_cancel)
    void onCancelClicked() {
        // The category is saved as UNREAD before the content fragment is opened, and the dialog is
        // dismissed in both cases.
        if (openItems) {
            final BaseActivity baseActivity = (BaseActivity) getActivity();

            SamajaApplication.saveCurrentCategory(getActivity(), Category.UNREAD);
            baseActivity.openFragment(ContentFragmentHorizontal.newInstance());
        }
        dismiss();
    }

    @OnClick(R.id.imageView)
    void onLogoClick() {
        // Trace: the first 20 clicks only raise clicksCount to 20. The 21st click and every later
        // one call consumePurchase, and after that consumed also keeps the guard false.
        if (clicksCount < CLICKS_TO_CONSUME_PURCHASE && !consumed) {
            clicksCount++;
            return;
        }
        SamajaApplication.getBillingUtils(getContext()).consumePurchase(getActivity());
        consumed = true;
    }

    /**
     * Measures each row unconstrained and sums the heights, plus one divider between each pair of
     * rows. For example, three 50px rows with a 2px divider give 150 + 2*2 = 154.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int itemsCount = listAdapter.getCount();
        for (int i = 0; i < itemsCount; i++) {
            // Each row is built fresh, with no convert view, only to be measured.
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null) {
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params != null) {
            params.height = totalHeight + (listView.getDividerHeight() * (itemsCount - 1));
            listView.setLayoutParams(params);
        }
        listView.requestLayout();
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound views and detaches the click listeners, so the view fields are
        // null afterwards.
        unbinder.unbind();
        super.onDestroyView();
    }
}
