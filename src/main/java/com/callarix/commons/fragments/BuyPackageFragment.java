/*
 * Shows purchasable bundles in two swipeable pagers, one for regular bundles and one for roaming,
 * and a list of active bundles, under three radio tabs. It lets the user request or cancel a
 * bundle through remote service tasks. When the activity is created for an account whose type is
 * not "CR", it fetches the catalogue and splits it by tipoPaquete into the regular and roaming
 * lists. It then starts a fetch of active bundles and binds the adapters on the UI thread. The
 * showingRoaming flag decides which pager, list and index the arrows, the confirmation dialog and
 * the request use, and each remote call cancels the previous task of its kind before starting.
 */
package com.callarix.commons.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.TaskUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.HasInfoActivity;
import com.callarix.commons.R;
import com.callarix.commons.adapters.ActivesPackagesListAdapter;
import com.callarix.commons.adapters.PackagePagerAdapter;
import com.callarix.commons.model.PackageData;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.DesactivarPaqueteAction;
import com.callarix.commons.services.api.DesactivarPaqueteResult;
import com.callarix.commons.services.api.GetPaquetesAction;
import com.callarix.commons.services.api.GetPaquetesActivosAction;
import com.callarix.commons.services.api.GetPaquetesActivosResult;
import com.callarix.commons.services.api.NewGetPaquetesResult;
import com.callarix.commons.services.api.SolicitarPaqueteAction;
import com.callarix.commons.services.api.SolicitarPaqueteResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener for the arrows and all three tabs, so those events arrive in
 * the onClick override below. It calls and overrides hooks inherited from HomeFragment, such as
 * showBtnLeft and the left and right button handlers.
 */
public class BuyPackageFragment extends HomeFragment {

    /**
     * Each pager adapter gets its list through setPackageList only in the catalogue success path,
     * so it stays empty until a fetch succeeds.
     */
    private PackagePagerAdapter mPackageAdapter;
    private PackagePagerAdapter mRoamingAdapter;
    /**
     * Built in onCreateViewPlataform with this fragment passed in, and attached to the list view
     * only once active bundles arrive.
     */
    private ActivesPackagesListAdapter mActivesPackagesAdapter;

    private TextView vTitle;
    private ViewPager vPackagesPanel;
    private ViewPager vRoamingPanel;
    private ImageButton vNextBtn;
    private ImageButton vBackBtn;
    private Button vCallCRBtn;
    private Button vActivateBtn;
    private TextView vActivateWarning;
    private TextView vNoPackagesText;

    /**
     * Raw catalogue from the last successful fetch. Each fetch replaces it instead of merging into
     * it.
     */
    private List<PackageData> data = new ArrayList<PackageData>();
    /**
     * Entries whose tipoPaquete equals "Paquetes" exactly. The same list instance goes to
     * mPackageAdapter, so a pager page index is a valid index into this list.
     */
    private List<PackageData> mPackageData = new ArrayList<PackageData>();
    /**
     * Entries whose tipoPaquete equals "Roaming" exactly. It is indexed by vRoamingPanel's current
     * page in the same way.
     */
    private List<PackageData> mRoamingData = new ArrayList<PackageData>();
    /**
     * Replaced by the list returned from the active-bundles fetch and handed to
     * mActivesPackagesAdapter.
     */
    private List<PackageData> mActivesData = new ArrayList<PackageData>();
    /**
     * True only after the roaming tab is tapped and false after the packages tab. It chooses the
     * list and pager used by the arrows, the visibility logic, the dialog text and the request id.
     */
    private boolean showingRoaming;

    private ScrollView vPackagesSliderView;
    private RadioGroup vRadioTabs;
    private RadioButton vPackagesTabBtn;
    private RadioButton vRoamingTabBtn;
    private RadioButton vMyPackagesTabBtn;
    private Context mContext;
    private TextView vActivesPackagesHeader;
    /**
     * Id of the last tab handled. A tap on the tab that is already selected skips that tab's setup
     * and tracking.
     */
    private int mSelectedRadioId;
    private RelativeLayout vActivesPackagesView;
    private ListView vActivesPackagesListView;
    private LinearLayout vNoActivesPackagesView;

    /**
     * One task per remote operation, kept so the next call of the same kind can cancel a pending
     * one through TaskUtils.cancelTask.
     */
    private ServiceTask mTaskGetPaquetes;
    private ServiceTask mTaskSolicitarPaquete;
    private ServiceTask mTaskGetPaquetesActivos;
    private ServiceTask mTaskDesactivarPaquete;

    /**
     * Both flags are also stored in the fragment arguments, and onCreate re-reads them from there.
     */
    private boolean showRecargaTerceros;
    private boolean enableBackButton;

    /**
     * Writes the flags to the fields and to the argument Bundle. A re-created instance therefore
     * gets the same values in onCreate even though it is built with the no-argument constructor.
     */
    public BuyPackageFragment(boolean showRecargaTerceros, boolean enableBackButton) {
        super();
        this.showRecargaTerceros = showRecargaTerceros;
        this.enableBackButton = enableBackButton;
        Bundle args = new Bundle();
        args.putBoolean("showRecargaTerceros", showRecargaTerceros);
        args.putBoolean("enableBackButton", enableBackButton);
        setArguments(args);
    }

    /** For the system's re-creation: onCreate reads both flags back from the arguments. */
    public BuyPackageFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * setRetainInstance(true) keeps this instance, with its lists and tasks, across activity
     * re-creation. Reading getArguments() requires that arguments were set, as the two-argument
     * constructor does.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRetainInstance(true);

        super.onCreate(savedInstanceState);
        showRecargaTerceros = getArguments().getBoolean("showRecargaTerceros");
        enableBackButton = getArguments().getBoolean("enableBackButton");
    }

    /**
     * Inflates the layout, looks up every view, creates empty adapters and wires the call and
     * activate buttons. The session account type then picks the warning text, and for "CR"
     * accounts it swaps the slider controls for a fixed message.
     */
    @Override
    public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.buy_package_fragment, container, false);
        mContext = this.getActivity();

        vTitle = (TextView) view.findViewById(R.id.vTitleBuyPackageTxt);
        vActivateWarning = (TextView) view.findViewById(R.id.vActivatePackageTxt);

        vPackagesPanel = (ViewPager) view.findViewById(R.id.vPagerPackages);
        // The pager adapters take the child fragment manager, so their page fragments are managed
        // under this fragment.
        mPackageAdapter = new PackagePagerAdapter(this.getChildFragmentManager());
        mPackageAdapter.setContext(this.getActivity());

        vRoamingPanel = (ViewPager) view.findViewById(R.id.vPagerRoaming);
        mRoamingAdapter = new PackagePagerAdapter(this.getChildFragmentManager());
        mRoamingAdapter.setContext(this.getActivity());

        String accountType = SessionStore.getAccountType(this.getActivity());

        vBackBtn = (ImageButton) view.findViewById(R.id.vPackageBackBtn);
        vBackBtn.setOnClickListener(this);

        vNextBtn = (ImageButton) view.findViewById(R.id.vPackageNextBtn);
        vNextBtn.setOnClickListener(this);

        vNoPackagesText = (TextView) view.findViewById(R.id.vNoPackagesText);

        vRadioTabs = (RadioGroup) view.findViewById(R.id.rdogrp);
        vPackagesTabBtn = (RadioButton) view.findViewById(R.id.packagesTabBtnId);
        vRoamingTabBtn = (RadioButton) view.findViewById(R.id.roamingTabBtnId);
        vMyPackagesTabBtn = (RadioButton) view.findViewById(R.id.myPackagesTabBtnId);

        // Starts on the packages tab, which matches the tab checked after the catalogue loads. A
        // first tap on that tab only re-runs changeSliderVisibility.
        mSelectedRadioId = R.id.packagesTabBtnId;

        TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, mContext, vPackagesTabBtn, vRoamingTabBtn, vMyPackagesTabBtn);

        vPackagesSliderView = (ScrollView) view.findViewById(R.id.vPackagesSliderView);
        vActivesPackagesView = (RelativeLayout) view.findViewById(R.id.vActivesPackagesView);
        vNoActivesPackagesView = (LinearLayout) view.findViewById(R.id.vNoActivesPackagesView);
        vActivesPackagesHeader = (TextView) view.findViewById(R.id.vActivesPackagesHeader);
        vActivesPackagesListView = (ListView) view.findViewById(R.id.actives_packages_list);
        // The list shows vNoActivesPackagesView whenever it has no adapter yet or the adapter
        // reports zero rows.
        vActivesPackagesListView.setEmptyView(vNoActivesPackagesView);
        mActivesPackagesAdapter = new ActivesPackagesListAdapter(this.getActivity(), this.getBaseActivity(), this);

        vCallCRBtn = (Button) view.findViewById(R.id.vCallButton);
        vCallCRBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses ACTION_CALL, which places the call directly instead of opening the dialer,
                // and so needs the platform's call permission.
                String url = "tel:*611";
                Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                startActivity(i);
            }
        });

        // Reset before the warning text is chosen below, so on view creation that text follows the
        // account type and not the roaming tab.
        showingRoaming = false;
        vActivateBtn = (Button) view.findViewById(R.id.vActivatePackageBtn);
        // Builds the confirmation text from the bundle on the current page of the visible pager.
        // The resource string is formatted with getAmount, then the periodicity is appended.
        // "Mensual" gives " mensual?", "Unica vez" in any letter case gives " por unica vez?", and
        // a null or empty periodicity gives just "?".
        vActivateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String messageBody = mContext.getResources().getString(R.string.alert_activate_package_body);
                // The roaming and regular branches do the same steps but read from different list
                // and pager pairs. A change to one branch needs the same change in the other.
                if (showingRoaming) {
                        messageBody = String.format(messageBody, mRoamingData.get(vRoamingPanel.getCurrentItem()).getAmount());
                    if (mRoamingData.get(vRoamingPanel.getCurrentItem()).getTextoPeriodicidad() != null) {
                        if (!mRoamingData.get(vRoamingPanel.getCurrentItem()).getTextoPeriodicidad().isEmpty()) {
                            if (mRoamingData.get(vRoamingPanel.getCurrentItem()).getTextoPeriodicidad().equalsIgnoreCase("Unica vez")) {
                                messageBody += " por " + mRoamingData.get(vRoamingPanel.getCurrentItem()).getTextoPeriodicidad().toLowerCase() + "?";
                            } else {
                                messageBody += " " + mRoamingData.get(vRoamingPanel.getCurrentItem()).getTextoPeriodicidad().toLowerCase() + "?";
                            }
                        } else {
                            messageBody += "?";
                        }
                    } else {
                        messageBody += "?";
                    }
                } else {
                    messageBody = String.format(messageBody, mPackageData.get(vPackagesPanel.getCurrentItem()).getAmount());
                    if (mPackageData.get(vPackagesPanel.getCurrentItem()).getTextoPeriodicidad() != null) {
                        if (!mPackageData.get(vPackagesPanel.getCurrentItem()).getTextoPeriodicidad().isEmpty()) {
                            if (mPackageData.get(vPackagesPanel.getCurrentItem()).getTextoPeriodicidad().equalsIgnoreCase("Unica vez")) {
                                messageBody += " por " + mPackageData.get(vPackagesPanel.getCurrentItem()).getTextoPeriodicidad().toLowerCase() + "?";
                            } else {
                                messageBody += " " + mPackageData.get(vPackagesPanel.getCurrentItem()).getTextoPeriodicidad().toLowerCase() + "?";
                            }
                        } else {
                            messageBody += "?";
                        }
                    } else {
                        messageBody += "?";
                    }
                }
                // Yes starts the bundle request with a callback. No only dismisses, because its
                // listener is empty.
                new AlertDialog.Builder(getBaseActivity())
                        .setTitle(mContext.getResources().getString(R.string.movistar_logo_desc))
                        .setMessage(messageBody)
                        .setPositiveButton(mContext.getResources().getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // The request reads the current page again when Yes is tapped, not
                                // when the dialog opened. On success it casts the result and
                                // navigates only if the host is a BaseActivity.
                                BuyPackageFragment.this.doSolicitarPaquete(new AsyncCallback<Result>(true) {

                                    @Override
                                    protected void onSuccess(Context context, Result result) {
                                        SolicitarPaqueteResult sResult = (SolicitarPaqueteResult) result;
                                        if (BaseActivity.class.isInstance(getActivity())) {
                                            ((BaseActivity) getActivity()).goToCompraPaqueteSuccessful(sResult.paquete);
                                        }
                                    }

                                    @Override
                                    protected void onFail(Context context, Throwable caught) {
                                        // Lets the inherited AsyncCallback failure handling run
                                        // first, then logs the exception message.
                                        super.onFail(context, caught);
                                        Log.d("ERROR", caught.getMessage());
                                    }

                                });

                            }
                        })

                        .setNegativeButton(mContext.getResources().getString(R.string.btn_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
        // The inherited left button is shown only when the caller enabled back navigation.
        // onBtnLeftClick checks the same flag again.
        if (enableBackButton) {
                showBtnLeft();
        }
        if (showingRoaming) {
            vActivateWarning.setText(getActivity().getResources().getString(R.string.package_credit_discount));
        } else {
            // "PP", matched case-insensitively, gets the credit-discount text, and any other type
            // gets the package_cr_cc text. "CR" accounts hide the warning right after this.
            if (accountType.equalsIgnoreCase("PP")) {
                vActivateWarning.setText(getActivity().getResources().getString(R.string.package_credit_discount));
            } else {
                vActivateWarning.setText(getActivity().getResources().getString(R.string.package_cr_cc));
            }
        }

        // "CR" accounts never fetch the catalogue, as onActivityCreated shows. So the arrows, the
        // activate button and the active-bundles header are hidden, and a fixed message and the
        // call button are shown. The tabs still get click listeners.
        if (accountType.equalsIgnoreCase("CR")) {
            vTitle.setText(getActivity().getResources().getString(R.string.paquetes_package_txt));
            vCallCRBtn.setVisibility(View.VISIBLE);
            vActivateWarning.setVisibility(View.GONE);
            showingRoaming = false;
            vNoPackagesText.setText(mContext.getResources().getText(R.string.cr_min_sms_package));
            vNoPackagesText.setVisibility(View.VISIBLE);
            vActivateBtn.setVisibility(View.GONE);
            vNextBtn.setVisibility(View.GONE);
            vBackBtn.setVisibility(View.GONE);
            vPackagesTabBtn.setOnClickListener(this);
            vRoamingTabBtn.setOnClickListener(this);
            vMyPackagesTabBtn.setOnClickListener(this);
            vActivesPackagesHeader.setVisibility(View.GONE);
        } else {
          // Other account types only need the tab listeners here, because the arrow listeners were
          // attached above.
          vPackagesTabBtn.setOnClickListener(this);
          vRoamingTabBtn.setOnClickListener(this);
          vMyPackagesTabBtn.setOnClickListener(this);
        }

        return view;
    }

    /**
     * Runs its setup only when the host is a BaseActivity. It applies typefaces, attaches the
     * arrow listeners and starts the catalogue fetch for accounts that are not "CR". Because it
     * runs each time the view is created, a retained instance fetches again after re-creation.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (BaseActivity.class.isInstance(getActivity())) {

            TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getActivity(), vActivateWarning);
            TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, getActivity(), vTitle);

            vBackBtn.setOnClickListener(this);
            vNextBtn.setOnClickListener(this);
            String accountType = SessionStore.getAccountType(this.getActivity());


            if (!accountType.equalsIgnoreCase("CR")) {
                executeGetPaquetes();
            }
        }
    }

    /**
     * Starts the catalogue request. On success it fills the lists, chains the active-bundles
     * request and binds the pagers. Retry buttons in its error dialogs call this method again, and
     * each call cancels the previous catalogue task.
     */
    private void executeGetPaquetes() {
        this.doGetPaquetes(new AsyncCallback<Result>(true) {

            @Override
            protected void onSuccess(Context context, Result result) {
                // Stores the whole result on the root activity as well, so it is reachable outside
                // this fragment.
                getRootActivity().packageNodes = (NewGetPaquetesResult) result;
                data = ((NewGetPaquetesResult) result).getPaquetesResult();

                // Clearing first keeps a retry or repeated fetch from duplicating entries.
                // Matching is exact and case-sensitive. Types "Roaming", "Paquetes", "roaming" and
                // null give one roaming entry and one regular entry, and the other two are
                // dropped.
                mRoamingData.clear();
                mPackageData.clear();
                for (PackageData pack : data) {
                    if (pack.getTipoPaquete() != null && pack.getTipoPaquete().equals("Roaming")) {
                        mRoamingData.add(pack);
                    } else if (pack.getTipoPaquete() != null && pack.getTipoPaquete().equals("Paquetes")) {
                        mPackageData.add(pack);
                    }
                }

                // The active-bundles request starts only after the catalogue succeeds. It is not
                // waited on, and the pager binding below is posted right away.
                executeGetPaquetesActivos();

                // Adapter, pager and tab changes are posted to the UI thread, because this
                // callback uses runOnUiThread for all view work.
                BuyPackageFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        // setChecked only updates the radio state. It does not fire the tab's
                        // click listener, so no tracking or tab setup runs here.
                        vPackagesTabBtn.setChecked(true);

                        mPackageAdapter.setPackageList(mPackageData);
                        vPackagesPanel.setAdapter(mPackageAdapter);
                        vPackagesPanel.setOffscreenPageLimit(0);
                        vPackagesPanel.setCurrentItem(0);
                        // Arrow state is recomputed on every scroll callback. It therefore follows
                        // both finger swipes and the animated moves that the arrow buttons
                        // trigger.
                        vPackagesPanel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                reloadArrowsVisibility();
                            }

                            @Override
                            public void onPageSelected(int position) {

                            }
                        });

                        // Binds the roaming pager the same way, even though it stays hidden until
                        // the roaming tab is chosen.
                        mRoamingAdapter.setPackageList(mRoamingData);
                        vRoamingPanel.setAdapter(mRoamingAdapter);
                        vRoamingPanel.setOffscreenPageLimit(0);
                        vRoamingPanel.setCurrentItem(0);
                        vRoamingPanel.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                reloadArrowsVisibility();
                            }

                            @Override
                            public void onPageSelected(int position) {

                            }
                        });

                        // Runs after both adapters are set. It shows either the pager for the
                        // current tab or the no-packages text with the controls hidden.
                        changeSliderVisibility();
                    }
                });


            }

            // Shows a timeout dialog with the inherited showAlertDialog. OK re-runs the whole
            // catalogue fetch, and Cancel leaves the screen through the activity's back handling.
            // The context is cast to HasInfoActivity for the app name and icon.
            @Override
            protected void onTimeoutError(Context context, SocketTimeoutException caught) {

                HasInfoActivity activity = (HasInfoActivity) context;
                showAlertDialog(context,
                        activity.getAppName(),
                        context.getString(R.string.msg_error_internet),
                        activity.getIconLauncher(),
                        context.getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executeGetPaquetes();
                            }
                        },
                        context.getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getBaseActivity().onBackPressed();
                            }
                        },
                        null);


            }

            // Uses the same two choices as the timeout case: retry the catalogue fetch or leave
            // through back handling.
            @Override
            protected void onNoConnectionError(Context context, UnknownHostException caught) {

                HasInfoActivity activity = (HasInfoActivity) context;
                showAlertDialog(context,
                        activity.getAppName(),
                        context.getString(R.string.msg_error_internet),
                        activity.getIconLauncher(),
                        context.getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executeGetPaquetes();
                            }
                        },
                        context.getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getBaseActivity().onBackPressed();
                            }
                        },
                        null);
            }

            // For any other failure it shows a general error dialog on the UI thread. Cancelling
            // with back or a tap outside leaves the screen, and "Aceptar" retries the fetch. The
            // builder uses mContext, which onCreateViewPlataform sets.
            @Override
            protected void onFail(Context context, Throwable caught) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builderTecnic = new AlertDialog.Builder(mContext);
                        builderTecnic.setTitle(getBaseActivity().getAppName());
                        builderTecnic.setMessage(mContext.getString(R.string.msg_error_general));
                        builderTecnic.setIcon(getBaseActivity().getIconLauncher());
                        builderTecnic.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                BuyPackageFragment.this.getActivity().onBackPressed();
                            }
                        });
                        builderTecnic.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executeGetPaquetes();
                            }
                        });
                        builderTecnic.show();
                    }
                });
            }

        }, SessionStore.getAccountType(this.getActivity()));
    }

    /**
     * Hides an arrow with alpha 0 and disables it, without removing it from the layout, so the
     * layout does not shift. With three items, page 0 hides back and shows next, page 2 hides
     * next, and with one item both are hidden.
     */
    private void reloadArrowsVisibility() {
        if (showingRoaming) {
            int position = vRoamingPanel.getCurrentItem();
            if (position == (mRoamingData.size() - 1)) {
                vNextBtn.setEnabled(false);
                vNextBtn.setAlpha(0F);
            } else {
                vNextBtn.setAlpha(1F);
                vNextBtn.setEnabled(true);
            }

            if (position == 0) {
                vBackBtn.setAlpha(0F);
                vBackBtn.setEnabled(false);
            } else {
                vBackBtn.setAlpha(1F);
                vBackBtn.setEnabled(true);
            }
        } else {
            int position = vPackagesPanel.getCurrentItem();

            if (position == (mPackageData.size() - 1)) {
                vNextBtn.setEnabled(false);
                vNextBtn.setAlpha(0F);
            } else {
                vNextBtn.setAlpha(1F);
                vNextBtn.setEnabled(true);
            }


            if (position == 0) {
                vBackBtn.setAlpha(0F);
                vBackBtn.setEnabled(false);
            } else {
                vBackBtn.setAlpha(1F);
                vBackBtn.setEnabled(true);
            }
        }
    }

    /**
     * For the current tab, an empty list hides its pager, arrows, warning and activate button and
     * shows the matching no-packages text. Otherwise it shows them and hides the text. Hiding the
     * activate button for an empty list keeps the dialog from indexing into that list.
     */
    private void changeSliderVisibility() {
        if ((mRoamingData.size() == 0 && showingRoaming) || (mPackageData.size() == 0 && !showingRoaming)) {

            if (showingRoaming) {
                vRoamingPanel.setVisibility(View.GONE);
                vNoPackagesText.setText(mContext.getResources().getText(R.string.no_roaming_txt));
            } else {
                vPackagesPanel.setVisibility(View.GONE);
                vNoPackagesText.setText(mContext.getResources().getText(R.string.no_packages_txt));
            }

            vNoPackagesText.setVisibility(View.VISIBLE);
            vNextBtn.setVisibility(View.GONE);
            vBackBtn.setVisibility(View.GONE);
            vActivateWarning.setVisibility(View.GONE);
            vActivateBtn.setVisibility(View.GONE);
        } else {
            vNoPackagesText.setVisibility(View.GONE);
            vActivateWarning.setVisibility(View.VISIBLE);
            vNextBtn.setVisibility(View.VISIBLE);
            vBackBtn.setVisibility(View.VISIBLE);
            if (showingRoaming) {
                vRoamingPanel.setVisibility(View.VISIBLE);
            } else {
                vPackagesPanel.setVisibility(View.VISIBLE);
            }
            vActivateBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The inherited handler runs first, then the view id picks the action. Next and back move one
     * page with animation within the bounds of the visible pager's adapter count.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The bound is count minus one. With four pages, taps stop at index 3 and extra taps are
        // ignored.
        if (R.id.vPackageNextBtn == v.getId()) {
            if (!showingRoaming) {
                if (vPackagesPanel.getCurrentItem() < (vPackagesPanel.getAdapter().getCount()) - 1) {
                    vPackagesPanel.setCurrentItem(vPackagesPanel.getCurrentItem() + 1, true);
                }
            } else {
                if (vRoamingPanel.getCurrentItem() < (vRoamingPanel.getAdapter().getCount()) - 1) {
                    vRoamingPanel.setCurrentItem(vRoamingPanel.getCurrentItem() + 1, true);
                }
            }
        } else if (R.id.vPackageBackBtn == v.getId()) {
            if (!showingRoaming) {
                if (vPackagesPanel.getCurrentItem() > 0) {
                    vPackagesPanel.setCurrentItem(vPackagesPanel.getCurrentItem() - 1, true);
                }
            } else {
                if (vRoamingPanel.getCurrentItem() > 0) {
                    vRoamingPanel.setCurrentItem(vRoamingPanel.getCurrentItem() - 1, true);
                }
            }
        } else if (R.id.packagesTabBtnId == v.getId()) {
            // Tracking, the container swap and the text changes run only when switching from
            // another tab.
            if (mSelectedRadioId!=R.id.packagesTabBtnId) {
                if (BaseActivity.class.isInstance(getActivity())) {
                    ((BaseActivity) getActivity()).track(getString(R.string.track_PaquetesMinSmsMb));
                }
                mSelectedRadioId=R.id.packagesTabBtnId;
                // The slider container is restored only when coming from the active-bundles view,
                // which is the only branch that sets it to GONE.
                if (vPackagesSliderView.getVisibility() == View.GONE) {
                    vPackagesSliderView.setVisibility(View.VISIBLE);
                    vActivesPackagesView.setVisibility(View.GONE);
                }

                showingRoaming = false;
                vTitle.setText(getActivity().getResources().getString(R.string.paquetes_package_txt));
                vPackagesPanel.setVisibility(View.VISIBLE);
                vRoamingPanel.setVisibility(View.GONE);
                reloadArrowsVisibility();
                // This uses case-sensitive equals. "PP" and "CC" get their texts, and any other
                // value gets an empty warning.
                String accountType = SessionStore.getAccountType(this.getActivity());
                if (accountType.equals("PP")) {
                    vActivateWarning.setText(getActivity().getResources().getString(R.string.package_credit_discount));
                } else if (accountType.equals("CC")) {
                    vActivateWarning.setText(getActivity().getResources().getString(R.string.package_cr_cc));
                } else {
                    vActivateWarning.setText("");
                }
            }   changeSliderVisibility();
        } else if (R.id.roamingTabBtnId == v.getId()) {
            if (mSelectedRadioId!=R.id.roamingTabBtnId) {
                if (BaseActivity.class.isInstance(getActivity())) {
                    ((BaseActivity) getActivity()).track(getString(R.string.track_PaquetesRoming));
                }
                mSelectedRadioId=R.id.roamingTabBtnId;

                if (vPackagesSliderView.getVisibility() == View.GONE) {
                    vPackagesSliderView.setVisibility(View.VISIBLE);
                    vActivesPackagesView.setVisibility(View.GONE);
                }

                // The flag must change before reloadArrowsVisibility and changeSliderVisibility,
                // because both read it to choose the roaming list and pager.
                showingRoaming = true;
                vTitle.setText(getActivity().getResources().getString(R.string.paquetes_roaming_txt));
                vPackagesPanel.setVisibility(View.GONE);
                vRoamingPanel.setVisibility(View.VISIBLE);
                reloadArrowsVisibility();

                String accountType = SessionStore.getAccountType(this.getActivity());

                if (accountType.equals("PP")) {
                    vActivateWarning.setText(getActivity().getResources().getString(R.string.package_credit_discount));
                } else if (accountType.equals("CC")) {
                    vActivateWarning.setText(getActivity().getResources().getString(R.string.package_cr_cc));
                } else {
                    vActivateWarning.setText("");
                }

            }
            // As in the packages branch, visibility is refreshed on every tap of this tab.
            changeSliderVisibility();
        } else if (R.id.myPackagesTabBtnId == v.getId()) {
            // Only swaps containers and the title. showingRoaming is left as it was, and a later
            // tap on either slider tab resets its own state.
            if (mSelectedRadioId!=R.id.myPackagesTabBtnId) {
                if (BaseActivity.class.isInstance(getActivity())) {
                    ((BaseActivity) getActivity()).track(getString(R.string.track_MisPaquetes));
                }
                mSelectedRadioId=R.id.myPackagesTabBtnId;
                vActivesPackagesView.setVisibility(View.VISIBLE);
                vPackagesSliderView.setVisibility(View.GONE);

                vTitle.setText(getActivity().getResources().getString(R.string.paquetes_actives_packages_txt));
            }
        }
    }

    /**
     * Back navigation goes through the root activity only when the flag from the constructor
     * arguments is set. Otherwise the tap does nothing.
     */
    @Override
    protected void onBtnLeftClick() {
        if (enableBackButton)
            this.getRootActivity().onBackPressed();
    }


    /**
     * The cast assumes the host is a BaseActivity and opens its help screen.
     */
    @Override
    protected void onBtnRightClick() {
        BaseActivity activity = (BaseActivity) getActivity();
        activity.goToHelp();
    }

    /**
     * Cancels any pending catalogue task, then reads the app id and session token through the
     * application context. The task cannot be cancelled by the user, and the account type is its
     * execute parameter.
     */
    private void doGetPaquetes(AsyncCallback<Result> asyncCallback, String accountType) {
        TaskUtils.cancelTask(mTaskGetPaquetes); // cancelamos tareas que estén pendientes.
        SParam appId = SParam.applicationId(SessionStore.getAppId(this.getActivity().getApplicationContext()));
        SParam token = SParam.sessionToken(SessionStore.getSessionToken(this.getActivity().getApplicationContext()));

        // Servicio para obtener los paquetes de la cuenta
        mTaskGetPaquetes = new ServiceTask(this.getActivity(),R.string.msg_loading,new GetPaquetesAction(appId,token));
        mTaskGetPaquetes.setCancelable(false);
        mTaskGetPaquetes.setCallback(asyncCallback);
        mTaskGetPaquetes.execute(SParam.tipoCuenta(accountType));


    }

    /**
     * Records a tracking event, cancels any pending request task, then sends the id of the bundle
     * on the current page of the visible pager. It reads the index when this method runs.
     */
    private void doSolicitarPaquete(AsyncCallback<Result> asyncCallback) {

        if (BaseActivity.class.isInstance(getActivity())) {
            ((BaseActivity) getActivity()).track(getString(R.string.track_extensiondecredito));
        }
        TaskUtils.cancelTask(mTaskSolicitarPaquete); // cancelamos tareas que estén pendientes.
        SParam appId = SParam.applicationId(SessionStore.getAppId(this.getActivity()));
        SParam token = SParam.sessionToken(SessionStore.getSessionToken(this.getActivity()));

        mTaskSolicitarPaquete = new ServiceTask(this.getActivity(),R.string.msg_loading,new SolicitarPaqueteAction(appId,token));

        mTaskSolicitarPaquete.setCancelable(false);
        mTaskSolicitarPaquete.setCallback(asyncCallback);
        // Without this branch a roaming selection would be looked up in the regular list.
        if (showingRoaming) {
            mTaskSolicitarPaquete.execute(SParam.idPaquete(mRoamingData.get(vRoamingPanel.getCurrentItem()).getId()));
        } else {
            mTaskSolicitarPaquete.execute(SParam.idPaquete(mPackageData.get(vPackagesPanel.getCurrentItem()).getId()));
        }
    }

    /**
     * Starts the active-bundles request. Its error dialogs retry only this request, not the
     * catalogue, or leave the screen.
     */
    private void executeGetPaquetesActivos() {

        doGetPaquetesActivos(new AsyncCallback<Result>(true) {

            @Override
            protected void onSuccess(Context context, Result result) {

                getRootActivity().activesPackagesNodes = (GetPaquetesActivosResult) result;
                // The field now points to the returned list, and the adapter receives that same
                // reference.
                mActivesData = ((GetPaquetesActivosResult) result).getPaquetesActivosResult();

                BuyPackageFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivesPackagesAdapter.setActivesPackagesList(mActivesData);
                        vActivesPackagesListView.setAdapter(mActivesPackagesAdapter);
                        // The header shows only when at least one active bundle exists. With zero
                        // rows the list's empty view appears instead.
                        if (mActivesData.size() == 0) {
                            vActivesPackagesHeader.setVisibility(View.GONE);
                        } else {
                            vActivesPackagesHeader.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            // On timeout, OK retries only the active-bundles request and Cancel leaves through
            // back handling.
            @Override
            protected void onTimeoutError(Context context, SocketTimeoutException caught) {

                HasInfoActivity activity = (HasInfoActivity) context;
                showAlertDialog(context,
                        activity.getAppName(),
                        context.getString(R.string.msg_error_internet),
                        activity.getIconLauncher(),
                        context.getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executeGetPaquetesActivos();
                            }
                        },
                        context.getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getBaseActivity().onBackPressed();
                            }
                        },
                        null);


            }

            // A missing connection is handled like a timeout.
            @Override
            protected void onNoConnectionError(Context context, UnknownHostException caught) {

                HasInfoActivity activity = (HasInfoActivity) context;
                showAlertDialog(context,
                        activity.getAppName(),
                        context.getString(R.string.msg_error_internet),
                        activity.getIconLauncher(),
                        context.getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executeGetPaquetesActivos();
                            }
                        },
                        context.getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getBaseActivity().onBackPressed();
                            }
                        },
                        null);
            }

            // Shows the general error dialog on the UI thread. "Aceptar" retries this request, and
            // cancelling the dialog leaves the screen.
            @Override
            protected void onFail(Context context, Throwable caught) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builderTecnic = new AlertDialog.Builder(mContext);
                        builderTecnic.setTitle(getBaseActivity().getAppName());
                        builderTecnic.setMessage(mContext.getString(R.string.msg_error_general));
                        builderTecnic.setIcon(getBaseActivity().getIconLauncher());
                        builderTecnic.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                getActivity().onBackPressed();
                            }
                        });
                        builderTecnic.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executeGetPaquetesActivos();
                            }
                        });
                        builderTecnic.show();
                    }
                });
            }

        });
    }

    /**
     * Follows the same pattern as doGetPaquetes: cancel the pending task, read credentials through
     * the application context, and start a non-cancelable task. It sends no extra parameter.
     */
    private void doGetPaquetesActivos(AsyncCallback<Result> asyncCallback) {
        TaskUtils.cancelTask(mTaskGetPaquetesActivos); // cancelamos tareas que estén pendientes.
        SParam appId = SParam.applicationId(SessionStore.getAppId(this.getActivity().getApplicationContext()));
        SParam token = SParam.sessionToken(SessionStore.getSessionToken(this.getActivity().getApplicationContext()));

        mTaskGetPaquetesActivos = new ServiceTask(this.getActivity(),R.string.msg_loading, new GetPaquetesActivosAction(appId, token));
        mTaskGetPaquetesActivos.setCancelable(false);
        mTaskGetPaquetesActivos.setCallback(asyncCallback);
        mTaskGetPaquetesActivos.execute();

    }

    /**
     * Public entry point that takes the bundle to cancel and passes its id on. On success it casts
     * the result and navigates to the deactivation success screen, but only when the host is a
     * BaseActivity.
     */
    public void callDeactivatePackage(PackageData  packageData) {
        doDesactivarPaquete(packageData.getId(), new AsyncCallback<Result>(true) {

            @Override
            protected void onSuccess(Context context, Result result) {

                DesactivarPaqueteResult sResult = (DesactivarPaqueteResult) result;
                if (BaseActivity.class.isInstance(getActivity())) {
                    ((BaseActivity) getActivity()).goToDesactivarPaqueteSuccessful(sResult.paquete);
                }
            }

            @Override
            protected void onFail(Context context, Throwable caught) {
                // Runs the inherited failure handling before logging the exception message.
                super.onFail(context, caught);
                Log.d("ERROR", caught.getMessage());
            }

        });
    }

    /**
     * Records a tracking event, cancels any pending deactivation task, then sends the given id as
     * the pack parameter with the current session credentials.
     */
    private void doDesactivarPaquete(String packageId, AsyncCallback<Result> asyncCallback) {
        if (BaseActivity.class.isInstance(getActivity())) {
            ((BaseActivity) getActivity()).track(getString(R.string.track_bajaPaquete));
        }

        TaskUtils.cancelTask(mTaskDesactivarPaquete); // cancelamos tareas que estén pendientes.
        SParam appId = SParam.applicationId(SessionStore.getAppId(this.getActivity()));
        SParam token = SParam.sessionToken(SessionStore.getSessionToken(this.getActivity()));

        mTaskDesactivarPaquete = new ServiceTask(this.getActivity(),R.string.msg_loading,new DesactivarPaqueteAction(appId,token));
        mTaskDesactivarPaquete.setCancelable(false);
        mTaskDesactivarPaquete.setCallback(asyncCallback);
        mTaskDesactivarPaquete.execute(SParam.pack(packageId));
    }
}
