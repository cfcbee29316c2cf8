/*
 * Shows the menu processes passed in the "processes" argument, one row each, under the "title"
 * argument. A row can show create, download and scan icons, chosen by the letters in its screen's
 * icon string. Tapping the label opens the screen's list activity, and download builds a filter
 * dialog by reflection. Scan starts the scanner, and the result either opens the screen's detail
 * activity or, on reversal screens, fills the open filter dialog's document number. The row click
 * handlers and the scan callbacks share scannedScreen, scanStarted and filterDialog, so a scan is
 * handled against the screen and dialog that the last click set. The host activity must implement
 * OnFragmentInteractionListener.
 */
package com.jalvetro.myInventoryCard.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.activities.PhysicalInvCreatePage;
import com.jalvetro.myInventoryCard.activities.ProductionOrderGRDetailsActivity;
import com.jalvetro.myInventoryCard.activities.WHPhysicalInventoryAddPage;
import com.jalvetro.myInventoryCard.dialog.FilterBaseDialog;
import com.jalvetro.myInventoryCard.dialog.ReversalsFilter;
import com.jalvetro.myInventoryCard.library.ZAppSettings;
import com.jalvetro.myInventoryCard.library.entities.master.UserMenu;
import com.jalvetro.myInventoryCard.library.viewmodel.DashboardViewModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

/**
 * Activities that contain this fragment must implement the
 * {@link DashboardFragment.OnFragmentInteractionListener} interface.
 */
public class DashboardFragment extends ScannerBaseFragment {

    private static final String TAG = "DashboardFragment";
    /**
     * Filled in onCreate and handed by reference to the adapter in onCreateView, so it must be
     * filled before the view is created.
     */
    ArrayList<UserMenu> processList = new ArrayList<>();
    /**
     * Overwritten on every bind, so it holds the position of the last row bound.
     */
    private int itemsPosition;
    private OnFragmentInteractionListener mListener;
    private RecyclerView processListView;
    private DashboardFragmentAdapter adapter;
    private DashboardViewModel viewModel;
    private TextView title;
    private LinearLayout POlayout;
    /**
     * Screen whose scan is pending. It is set by a scan click or by triggerScanDoc, and read when
     * the scan result arrives.
     */
    private ZAppSettings.Screens scannedScreen;
    private boolean isScanFromDialog;
    /**
     * The most recent dialog opened by a download click. A later scan on a reversals screen writes
     * the document number into it.
     */
    private FilterBaseDialog filterDialog;
    private TextView lblPO;
    /**
     * Lets onScanCompleted act only on scans started from this fragment. It is cleared before the
     * result is handled, so a second result is ignored.
     */
    private boolean scanStarted = false;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DashboardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                // Cleared before addAll so that creating the fragment again with the same
                // arguments does not duplicate rows.
                processList.clear();
                // If the key is missing, addAll on null throws and the error is logged, leaving
                // the list empty.
                ArrayList<UserMenu> userMenuList = (ArrayList<UserMenu>) bundle.get("processes");
                processList.addAll(userMenuList);
            } catch (Exception ex) {
                Log.e(getTag(), ex.getMessage());
            }
        }
        viewModel = ViewModelProviders.of(getActivity()).get(DashboardViewModel.class); // Maintain single instance for all fragments across device orientation change
    }

    public void triggerScanDoc(String screenName) {
        //Triggers a scan for documents of the given screen
        scannedScreen = ZAppSettings.Screens.getScreen(screenName);
        scanStarted = true;
        triggerScan();
    }

    public void scanDocCompleted(String scanData, String docType) {
        // Here docType picks the screen. Unlike onScanCompleted, a reversals screen also opens its
        // detail activity on this path.
        scannedScreen = ZAppSettings.Screens.getScreen(docType);
        scanStarted = true;
        if (scanStarted) {
            scanStarted = false;
            try{

                Intent intent;
                // The detail activity is loaded by the class name held in the screen entry. An
                // unknown name throws ClassNotFoundException, which is logged, and nothing opens.
                Class activityDetailClass = Class.forName(scannedScreen.getDetailsClassName());
                // This screen's detail class is replaced with a fixed activity, overriding the
                // name loaded above.
                if (scannedScreen.name().equals("ProductionOrderListScreen1"))
                    activityDetailClass = ProductionOrderGRDetailsActivity.class;

                intent = new Intent(getActivity(), activityDetailClass);
                // "isIssue" is true whenever the screen's enum name contains "GI", "Issue" or "Pick".
                intent.putExtra("isIssue",scannedScreen.name().matches(".*(GI|Issue|Pick).*"));
                // The raw scanned text is passed to the detail screen under "scannedData".
                intent.putExtra("scannedData",scanData);
                startActivity(intent);

            }catch (Exception ex){
                Log.e(getTag(), ex.getMessage());
            }
        }
    }

    @Override
    protected void onScanCompleted(String scanValue) {
        if (scanStarted) {
            scanStarted = false;
            try {
                Intent intent;
                Class activityDetailClass = Class.forName(scannedScreen.getDetailsClassName());
                if (scannedScreen.name().equals("ProductionOrderListScreen1"))
                    activityDetailClass = ProductionOrderGRDetailsActivity.class;

                // For reversals, the scanned value becomes the open filter dialog's document
                // number instead of opening an activity. If filterDialog is not a ReversalsFilter,
                // the cast throws and the error is logged.
                if (scannedScreen.name().contains("ReversalsScreen")) {
                    ((ReversalsFilter) filterDialog).setDocNum(scanValue);
                } else {
                    intent = new Intent(getActivity(), activityDetailClass);
                    intent.putExtra("isIssue", scannedScreen.name().matches(".*(GI|Issue|Pick).*"));
                    intent.putExtra("scannedData", scanValue);
                    startActivity(intent);
                }
            } catch (Exception ex) {
                Log.e(getTag(), ex.getMessage());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_dashboard, container, false);
        title = rootview.findViewById(R.id.title);
        // The fragment must be created with arguments, because the header text comes from the
        // "title" argument.
        title.setText(getArguments().getString("title"));
        processListView = rootview.findViewById(R.id.processListView);
        adapter = new DashboardFragmentAdapter(getActivity(), processList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        processListView.setLayoutManager(mLayoutManager);
        // The divider drawable is drawn between rows by DividerItemDecorator.
        DividerItemDecorator itemDecorator = new DividerItemDecorator(ContextCompat.getDrawable(processListView.getContext(), R.drawable.divider));
        processListView.addItemDecoration(itemDecorator);
        processListView.setAdapter(adapter);
        return rootview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host activity that does not implement the listener fails at attach time rather
            // than later.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a detached fragment keeps no reference to its activity.
        mListener = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(View view);
    }

    /**
     * Draws one divider under each visible row except the last one.
     */
    public class DividerItemDecorator extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public DividerItemDecorator(Drawable divider) {
            mDivider = divider;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // The loop ends at childCount - 2: with 5 visible rows, dividers go under rows 0 to 3
            // and none under row 4. With 0 or 1 row, the loop does not run.
            for (int i = 0; i <= childCount - 2; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts at the child's bottom plus its bottom margin and is as tall
                // as the drawable's intrinsic height. It spans the parent's width inside its
                // padding.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }

    private class DashboardFragmentAdapter extends RecyclerView.Adapter<DashboardFragmentViewHolder> {

        private ArrayList<UserMenu> processes;
        private Context context;

        public DashboardFragmentAdapter(Context context, ArrayList<UserMenu> processes) {
            this.context = context;
            this.processes = processes;
        }

        @NonNull
        @Override
        public DashboardFragmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.fragment_dashboard_list_content, parent, false);
            return new DashboardFragmentViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull final DashboardFragmentViewHolder holder, final int position) {

            holder.lblProcess.setText(processes.get(position).getProcessDescription());
            itemsPosition = holder.getAdapterPosition();
            // The letters 'c', 'd' and 's' in the screen's icon string switch the create, download
            // and scan icons on. For example, "ds" shows download and scan and hides create.
            String tag = ZAppSettings.Screens.getScreen(processes.get(holder.getAdapterPosition()).getClassId()).getIcons();

            holder.create.setVisibility(tag.contains("c") ? View.VISIBLE : View.GONE);
            holder.download.setVisibility(tag.contains("d") ? View.VISIBLE : View.GONE);
            holder.scan.setVisibility(tag.contains("s") ? View.VISIBLE : View.GONE);

            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The title and screen id come from the position captured at bind time, while
                    // the lookups below use the holder's current adapter position.
                    String title = processes.get(position).getProcessDescription();
                    String screenId = processes.get(position).getClassId();

                    try {

                        // The filter class named by the screen entry needs a public constructor
                        // taking (Context, String, String, String, boolean). Otherwise
                        // NoSuchMethodException is printed and no dialog appears.
                        Class<?> filterClassName = Class.forName(ZAppSettings.Screens.getScreen(processes.get(holder.getAdapterPosition()).getClassId()).getFilterClassName());
                        Constructor constructor;
                        String listClassName = ZAppSettings.Screens.getScreen(processes.get(holder.getAdapterPosition()).getClassId()).getDetailsClassName();

                        try {
                            // isIssue is true when the screen id contains "GI", "Issue" or "Pick".
                            boolean isIssue = processes.get(holder.getAdapterPosition()).getScreenId().contains("GI") ||
                                    processes.get(holder.getAdapterPosition()).getScreenId().contains("Issue") ||
                                    processes.get(holder.getAdapterPosition()).getScreenId().contains("Pick") ? true : false;

                            constructor = filterClassName.getConstructor(new Class[]{Context.class, String.class, String.class, String.class, boolean.class});
                            filterDialog = (FilterBaseDialog) constructor.newInstance(getActivity(), screenId, listClassName, title, isIssue);
                            // The new dialog is kept in filterDialog so that scan results on
                            // reversal screens can reach it.
                            filterDialog.show();
                            filterDialog.setWindowSize();

                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (java.lang.InstantiationException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        }

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.lblProcess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // The row label opens the screen's list activity, whose class is loaded by
                        // name from the screen entry.
                        Class<?> listClassName = Class.forName(ZAppSettings.Screens.getScreen(processes.get(holder.getAdapterPosition()).getClassId()).getListClassName());
                        Intent intent = new Intent(context, listClassName);
                        if (processes.get(holder.getAdapterPosition()).getScreenId().matches(".*(GI|Issue|Pick).*")) {
                            intent.putExtra("isIssue", true);
                        } else {
                            intent.putExtra("isIssue", false);
                        }

                        // Print screens get IsPrint true. TOCreate screens get IsTOCreate and lose
                        // isIssue, so they carry neither isIssue nor IsPrint. All other screens
                        // get IsPrint false.
                        if (processes.get(holder.getAdapterPosition()).getScreenId().contains("MaterialDocPrint")) {
                            intent.putExtra("IsPrint", true);
                        } else if (processes.get(holder.getAdapterPosition()).getScreenId().contains("TOCreate")) {
                            intent.putExtra("IsTOCreate", true);
                            intent.removeExtra("isIssue");
                        } else {
                            intent.putExtra("IsPrint", false);
                        }

                        // isInternal is added only for the category "Internal Process", compared
                        // ignoring case. Otherwise the extra is absent.
                        if (processes.get(holder.getAdapterPosition()).getCategory().equalsIgnoreCase("Internal Process")) {
                            intent.putExtra("isInternal", true);
                        }

                        context.startActivity(intent);

                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            });

            holder.create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The create target depends on the row description, "Warehouse" or
                    // "Inventory", compared ignoring case. Any other description does nothing.
                    if (processes.get(position).getProcessDescription().equalsIgnoreCase("Warehouse")) {
                        Intent intent = new Intent(getActivity(), WHPhysicalInventoryAddPage.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (processes.get(position).getProcessDescription().equalsIgnoreCase("Inventory")) {
                        Intent intent = new Intent(getActivity(), PhysicalInvCreatePage.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });

            holder.scan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    scannedScreen = ZAppSettings.Screens.getScreen(processes.get(holder.getAdapterPosition()).getClassId());
                    // On a reversals screen with no ReversalsFilter open, a download click is
                    // simulated first, so that a dialog exists to receive the scanned document
                    // number.
                    if (scannedScreen.name().contains("ReversalsScreen") && !(filterDialog instanceof ReversalsFilter))
                        holder.download.performClick();
                    // Set before triggerScan so that onScanCompleted accepts the result.
                    scanStarted = true;
                    triggerScan();
                }
            });
        }

        @Override
        public int getItemCount() {
            return processes.size();
        }
    }

    private class DashboardFragmentViewHolder extends RecyclerView.ViewHolder {

        private TextView lblProcess;
        private ImageView scan, create, download;

        public DashboardFragmentViewHolder(View itemView) {
            super(itemView);
            // The row label and the three icons are looked up once per holder and reused on every
            // bind.
            lblProcess = itemView.findViewById(R.id.lblProcess);
            scan = itemView.findViewById(R.id.barcodeImg);
            create = itemView.findViewById(R.id.createBtn);
            download = itemView.findViewById(R.id.downloadImg);
        }
    }
}
