/*
 * Shows one package as a pager page: a card sized from the screen width, with a price, an optional
 * periodicity line and up to four detail rows. onCreate reads the 1-based page number, and it
 * takes the package and context from the arguments and host activity unless setPackageData or
 * setContext came first. onCreateView then sizes the card and fills or hides each row from that
 * package. Because the views are filled only once, when they are created, setPackageData and
 * setContext only take effect if called before onCreate and onCreateView.
 */
package com.callarix.commons.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callarix.commons.R;
import com.callarix.commons.model.PackageData;
import com.callarix.commons.utils.TypefaceUtils;

// Instances of this class are fragments representing a single
// object in our collection.
public class PackageAdapterFragment extends Fragment {
    public static final String ARG_OBJECT = "object";
    public static final String ARG_PACKAGE = "package";

    private PackageData mPackageData;

    private LinearLayout vLinearBackground;
    private LinearLayout vMinutesLl;
    private LinearLayout vDurationLl;
    private LinearLayout vMbLl;
    private LinearLayout vSMSLl;
    private TextView vPriceTxt;
    private TextView vSubPriceTxt;
    private Context mContext;
    private TextView vMinutesTxt;
    private TextView vDurationTxt;
    private TextView vMbTxt;
    private TextView vSMSTxt;
    private int mPosition;

    /**
     * Divides a pixel count by the density scale densityDpi/160, so at densityDpi 320 a value of
     * 80 becomes 40, and at 160 it is unchanged.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pager adapter stores the page number 1-based.
        mPosition = getArguments().getInt(ARG_OBJECT) - 1;
        // After the system re-creates the page, the package comes back from the arguments and the
        // context is the host activity.
        if (mPackageData == null) {
            // Runs only when setPackageData has not already supplied a package, so a package set
            // before onCreate takes precedence over the arguments.
            mPackageData = (PackageData) getArguments().getSerializable(ARG_PACKAGE);
        }
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.package_pager_fragment, container, false);

        vLinearBackground = (LinearLayout)view.findViewById(R.id.lPackageData);
        // The cast assumes lPackageData sits inside a RelativeLayout in package_pager_fragment;
        // the new width and height are written into these same params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vLinearBackground.getLayoutParams();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The card width is the display width minus 80 passed through convertPixelsToDp; with a
        // 1080 px display at densityDpi 480, 80 becomes about 26.7 and the width truncates to
        // 1053.
        int width = (int) (display.getWidth() - convertPixelsToDp(80, getActivity()));
        // Height keeps a 1.41 ratio to width, so a width of 1053 gives 1484 after truncation.
        int height = (int) (width * 1.41);

        params.width = width;
        params.height = height;

        // Setting the params again makes the view pick up the changed size.
        vLinearBackground.setLayoutParams(params);

        vMinutesLl = (LinearLayout)view.findViewById(R.id.vMinutesLayout);
        vDurationLl = (LinearLayout)view.findViewById(R.id.vDurationLayout);
        vMbLl = (LinearLayout)view.findViewById(R.id.vMbLayout);
        vSMSLl = (LinearLayout)view.findViewById(R.id.vSmsLayout);
        vPriceTxt = (TextView)view.findViewById(R.id.vPriceText);
        vSubPriceTxt = (TextView)view.findViewById(R.id.vSubPriceText);

        // The package comes from setPackageData or from the arguments. The sub-price line is
        // shown only for a non-null, non-empty periodicity text.
        if(mPackageData.getTextoPeriodicidad() != null && !mPackageData.getTextoPeriodicidad().equals("")) {
            vSubPriceTxt.setText(mPackageData.getTextoPeriodicidad());
            vSubPriceTxt.setVisibility(View.VISIBLE);
        } else {
            vSubPriceTxt.setVisibility(View.GONE);
        }

        // An amount of -1 means no price, so the price text is hidden instead of formatted.
        if(mPackageData.getAmount() != -1) {
            // The format string comes from mContext, which setContext sets and onCreate otherwise
            // takes from the host activity.
            vPriceTxt.setText(String.format(mContext.getResources().getString(R.string.package_price), mPackageData.getAmount()));
        } else {
            // Only the price text is hidden here, whereas the detail checks below hide the whole
            // row layout.
            vPriceTxt.setVisibility(View.GONE);
        }

        vMinutesTxt = (TextView)view.findViewById(R.id.vMinutesTxt);

        // Minutes, duration, SMS and internet follow one rule: a null or empty string hides the
        // row's LinearLayout, and any other text is shown as it is.
        if(mPackageData.getMinutes() != null && !mPackageData.getMinutes().equals("")) {
            vMinutesTxt.setText(mPackageData.getMinutes());
        } else {
            vMinutesLl.setVisibility(View.GONE);
        }

        vDurationTxt = (TextView)view.findViewById(R.id.vDurationTxt);

        if(mPackageData.getDuration() != null && !mPackageData.getDuration().equals("")) {
            vDurationTxt.setText(mPackageData.getDuration());
        } else {
            vDurationLl.setVisibility(View.GONE);
        }

        vSMSTxt = (TextView)view.findViewById(R.id.vSmsTxt);

        if(mPackageData.getMessages() != null && !mPackageData.getMessages().equals("")) {
            vSMSTxt.setText(mPackageData.getMessages());
        } else {
            vSMSLl.setVisibility(View.GONE);
        }

        vMbTxt = (TextView)view.findViewById(R.id.vMbTxt);

        if(mPackageData.getInternet() != null && !mPackageData.getInternet().equals("")) {
            vMbTxt.setText(mPackageData.getInternet());
        } else {
            vMbLl.setVisibility(View.GONE);
        }

        // The detail texts get the regular face and the two price lines get the bold face,
        // including rows that were just hidden.
        TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR,
                getActivity(),
                vSMSTxt,
                vMinutesTxt,
                vDurationTxt,
                vMbTxt);

        TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD,
                getActivity(),
                vPriceTxt,
                vSubPriceTxt);

        return view;
    }

    /**
     * Must be called before onCreate to take precedence over the arguments, and before
     * onCreateView for the package to be shown.
     */
    public void setPackageData(PackageData packageData) {
        mPackageData = packageData;
    }

    /**
     * Replaces the context used for the price format string; onCreate keeps it if it is already
     * set.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Returns the page number from the arguments minus one, so page 1 gives 0.
     */
    public int getPosition() {
        return mPosition;
    }
}
