/*
 * Defines the app's navigation tables as enums nested in a subclass of AppSettings. Screens maps
 * each screen id to a list activity, an optional details activity, a ModuleProcess, an icon code
 * and an optional filter dialog, with class names held as fully qualified strings. Its static
 * lookups find a screen by id, or a list class by id and process. ModuleProcess pairs each process
 * id with a mipmap icon, Category pairs a category with display text and a drawable, and Module
 * gives a two-letter module code. Each lookup walks values() in declaration order and compares
 * strings ignoring case.
 */
package com.jalvetro.myInventoryCard.library;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.ods_sdk.AppSettings;

public class ZAppSettings extends AppSettings {
    /**
     * Constructor arguments in order are the id (equal to the constant's name), the list activity
     * class, the details activity class, the process, the icon code and the filter dialog class.
     * Several screens share one list and details class and differ only by process. For example,
     * STOListScreen1 and STOGIListScreen both use STOListPage and STOContainerActivity, with
     * STOList and STOGIList as their processes.
     */
    public enum Screens {
        DeliveryDocScreen1("DeliveryDocScreen1", "com.jalvetro.myInventoryCard.activities.GoodsIssueListPage", "com.jalvetro.myInventoryCard.activities.GoodsIssueContainerActivity", ModuleProcess.DeliveryDocList, "sd", "com.jalvetro.myInventoryCard.dialog.DeliveryDocumentFilter"),
        ReservationScreen1("ReservationScreen1","com.jalvetro.myInventoryCard.activities.ReservationsListPage","com.jalvetro.myInventoryCard.activities.ReservationContainerActivity",ModuleProcess.ReservationList,"sd","com.jalvetro.myInventoryCard.dialog.ReservationListFilter"),
        PurchaseOrderListScreen1("PurchaseOrderListScreen1","com.jalvetro.myInventoryCard.activities.PurchaseOrderListPage","com.jalvetro.myInventoryCard.activities.PurchaseOrderContainerActivity",ModuleProcess.PurchaseOrderList,"sd","com.jalvetro.myInventoryCard.dialog.DocumentFilterAndSearchDialog"),
        STOListScreen1("STOListScreen1","com.jalvetro.myInventoryCard.activities.STOListPage","com.jalvetro.myInventoryCard.activities.STOContainerActivity",ModuleProcess.STOList,"sd","com.jalvetro.myInventoryCard.dialog.DocumentFilterAndSearchDialog"),
        PhysicalInventoryScreen1("PhysicalInventoryScreen1","com.jalvetro.myInventoryCard.activities.PhysicalDocsListPage","com.jalvetro.myInventoryCard.activities.PhysicalInventoryContainerActivity",ModuleProcess.PhysicalInventory,"cd","com.jalvetro.myInventoryCard.dialog.PhyInventoryFilter"),
        PhysicalInventoryWHScreen("PhysicalInventoryWHScreen","com.jalvetro.myInventoryCard.activities.PhysicalInventoryWHPage","com.jalvetro.myInventoryCard.activities.PhysicalInventoryWHContainerActivity",ModuleProcess.PhysicalInventoryWH,"cd","com.jalvetro.myInventoryCard.dialog.WHPhyInventoryFilter"),
        STOGIListScreen("STOGIListScreen","com.jalvetro.myInventoryCard.activities.STOListPage","com.jalvetro.myInventoryCard.activities.STOContainerActivity",ModuleProcess.STOGIList,"sd","com.jalvetro.myInventoryCard.dialog.DocumentFilterAndSearchDialog"),
        ProductionOrderListScreen1("ProductionOrderListScreen1","com.jalvetro.myInventoryCard.activities.ProductionOrderListPage","com.jalvetro.myInventoryCard.activities.ProductionOrderGRDetailsActivity",ModuleProcess.ProductionOrderList,"sd","com.jalvetro.myInventoryCard.dialog.ProductionOrderFilterDialog"),
        ProductionOrderGIListScreen("ProductionOrderGIListScreen","com.jalvetro.myInventoryCard.activities.ProductionOrderListPage","com.jalvetro.myInventoryCard.activities.ProductionOrderContainerActivity",ModuleProcess.ProductionOrderGIList,"sd","com.jalvetro.myInventoryCard.dialog.ProductionOrderFilterDialog"),
        MaintenanceOrderScreen("MaintenanceOrderScreen","com.jalvetro.myInventoryCard.activities.MaintenanceOrderListPage","com.jalvetro.myInventoryCard.activities.MaintenanceOrderContainerActivity",ModuleProcess.MaintenanceOrderList,"sd","com.jalvetro.myInventoryCard.dialog.MaintenanceOrderFilterDialog"),
        InboundDeliveryScreen("InboundDeliveryScreen","com.jalvetro.myInventoryCard.activities.InboundDeliveryListPage","com.jalvetro.myInventoryCard.activities.InboundDelvrContainerActivity",ModuleProcess.InboundDelivery,"sd","com.jalvetro.myInventoryCard.dialog.InboundDelFilterDialog"),
        GRReversalsScreen1("GRReversalsScreen1","com.jalvetro.myInventoryCard.activities.ReversalsListPage","com.jalvetro.myInventoryCard.activities.ReversalsContainerActivity",ModuleProcess.GRReversalsList,"d","com.jalvetro.myInventoryCard.dialog.ReversalsFilter"),
        GIReversalsScreen1("GIReversalsScreen1","com.jalvetro.myInventoryCard.activities.ReversalsListPage","com.jalvetro.myInventoryCard.activities.ReversalsContainerActivity",ModuleProcess.GIReversalsList,"d","com.jalvetro.myInventoryCard.dialog.ReversalsFilter"),
        /**
         * An empty string stands for no details activity or no filter dialog, so the getters
         * return "" rather than null for these constants.
         */
        StockOverviewIMScreen("StockOverviewIMScreen","com.jalvetro.myInventoryCard.activities.StockOverviewPage","",ModuleProcess.StockOverviewIM, "", ""),
        StockOverviewWHScreen("StockOverviewWHScreen","com.jalvetro.myInventoryCard.activities.StockOverviewWHPage","",ModuleProcess.StockOverviewWH,"",""),
        GRTransferOrderScreen("GRTransferOrderScreen","com.jalvetro.myInventoryCard.activities.TransferOrderListPage","com.jalvetro.myInventoryCard.activities.TransferOrderContainerActivity",ModuleProcess.GRTransferOrder,"sd","com.jalvetro.myInventoryCard.dialog.TransferOrderFilterDialog"),
        GITransferOrderScreen("GITransferOrderScreen","com.jalvetro.myInventoryCard.activities.TransferOrderListPage","com.jalvetro.myInventoryCard.activities.TransferOrderContainerActivity",ModuleProcess.GITransferOrder,"sd","com.jalvetro.myInventoryCard.dialog.TransferOrderFilterDialog"),
        MaterialPrintScreen("MaterialPrintScreen","com.jalvetro.myInventoryCard.activities.MaterialMasterPrintScreen","",ModuleProcess.MaterialPrint,"",""),
        /**
         * Material document printing and transfer-order creation reuse the reversals list page and
         * filter but have no details activity.
         */
        MaterialDocPrintScreen("MaterialDocPrintScreen","com.jalvetro.myInventoryCard.activities.ReversalsListPage","",ModuleProcess.MaterialDocPrint,"d","com.jalvetro.myInventoryCard.dialog.ReversalsFilter"),
        StorageLocPrintScreen("StorageLocPrintScreen","com.jalvetro.myInventoryCard.activities.StorageLocationPrintActivity","",ModuleProcess.StorageLocationPrint,"",""),
        StorageBinPrintScreen("StorageBinPrintScreen","com.jalvetro.myInventoryCard.activities.StorageBinPrintActivity","",ModuleProcess.StorageBinPrint,"",""),
        OthersScreen("OthersScreen","com.jalvetro.myInventoryCard.activities.OtherOrdersListPage","",ModuleProcess.Others,"",""),
        TOCreateScreen("TOCreateScreen","com.jalvetro.myInventoryCard.activities.ReversalsListPage","",ModuleProcess.TOCreate,"d","com.jalvetro.myInventoryCard.dialog.ReversalsFilter"),
        PutAwayScreen("PutAwayScreen","com.jalvetro.myInventoryCard.activities.TransferOrderListPage","com.jalvetro.myInventoryCard.activities.TransferOrderContainerActivity",ModuleProcess.PutAway,"sd","com.jalvetro.myInventoryCard.dialog.TransferOrderFilterDialog"),
        PickScreen("PickScreen","com.jalvetro.myInventoryCard.activities.TransferOrderListPage","com.jalvetro.myInventoryCard.activities.TransferOrderContainerActivity",ModuleProcess.Pick,"sd","com.jalvetro.myInventoryCard.dialog.TransferOrderFilterDialog"),
        TransferOrderScreen("TransferOrderScreen","com.jalvetro.myInventoryCard.activities.TransferOrderListPage","com.jalvetro.myInventoryCard.activities.TransferOrderContainerActivity",ModuleProcess.TransferOrderList,"sd","com.jalvetro.myInventoryCard.dialog.TransferOrderFilterDialog"),
        ScrapMaterialScreen("ScrapMaterialScreen","com.jalvetro.myInventoryCard.activities.ScrapMaterialPage","",ModuleProcess.PostScrapping,"",""),
        ReverseScrapMaterialScreen("ReverseScrapMaterialScreen","com.jalvetro.myInventoryCard.activities.ReverseScrapMaterialPage","",ModuleProcess.PostUnScrapping,"",""),
        TransportHUScreen("TransportHUScreen","com.jalvetro.myInventoryCard.activities.TransportHUPage","",ModuleProcess.TransportHUs,"","");

        private final String mId;
        private final String mListClassName;
        private final String mDetailsClassName;
        private final ModuleProcess mProcess;
        /**
         * Holds the per-screen icon code ("sd", "cd", "d" or empty). This enum stores and returns
         * it without interpreting its letters.
         */
        private final String icons;
        private final String filterClassName;

        Screens(String id, String listClassName, String detailsClassName, ModuleProcess process, String icons, String filterClassName) {
            mId = id;
            mListClassName = listClassName;
            mDetailsClassName = detailsClassName;
            mProcess = process;
            this.icons = icons;
            this.filterClassName=filterClassName;
        }

        /**
         * Returns the list class name of the first screen whose process equals process and whose
         * id matches name ignoring case, or "" when none matches. A null name or null process also
         * gives "" because equalsIgnoreCase(null) and equals(null) are false. Example:
         * ("stolistscreen1", STOList) gives the STOListPage name, while ("STOListScreen1",
         * STOGIList) gives "" because that screen's process is STOList.
         */
        public static String getClassName(String name, ModuleProcess process) {
            String className = "";
            for (Screens item : Screens.values()) {
                if (item.getProcess().equals(process) && item.getId().equalsIgnoreCase(name)) {
                    className = item.mListClassName;
                    break;
                }
            }
            return className;
        }

        /**
         * Unlike getClassName, returns null rather than an empty value when no id matches, so
         * results need a null check before use.
         */
        public static Screens getScreen(String id) {
            for (Screens item : Screens.values()) {
                if (item.getId().equalsIgnoreCase(id)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * getId and getProcess are package-private, so code outside this package reads screens
         * only through the public getters and the static lookups.
         */
        String getId() {
            return mId;
        }

        public String getIcons() {
            return icons;
        }

        /**
         * Returns the same list class as getListClassName.
         */
        public String getInitClassName() {
            return mListClassName;
        }

        ModuleProcess getProcess() {
            return mProcess;
        }

        public String getListClassName() {
            return mListClassName;
        }

        public String getDetailsClassName(){
            return mDetailsClassName;

        }

        public String getFilterClassName() {
            return filterClassName;
        }

    }

    /**
     * Process ids are not always the constant names. MMBEMaterialStock uses "MaterialScanPage",
     * and the scrapping and HU processes use their page names, so lookups must pass the id string,
     * not name().
     */
    public enum ModuleProcess {
        MMBEMaterialStock("MaterialScanPage", R.mipmap.overview),
        PostScrapping("ScrapMaterialPage", R.mipmap.appicon),
        PostUnScrapping("ReverseScrapMaterialPage", R.mipmap.appicon),
        TransportHUs("TransportHUPage", R.mipmap.appicon),
        MESProcess("MESProcess", R.mipmap.appicon),
        DeliveryDocList("DeliveryDocList", R.mipmap.issue),
        ReservationList("ReservationList", R.mipmap.issue),
        PurchaseOrderList("PurchaseOrderList", R.mipmap.recepit),
        STOList("STOList", R.mipmap.recepit),
        STOGIList("STOGIList", R.mipmap.issue),
        PhysicalInventory("PhysicalInventory", R.mipmap.physical),
        PhysicalInventoryWH("PhysicalInventoryWH", R.mipmap.physical),
        ProductionOrderGIList("ProductionOrderGIList", R.mipmap.issue),
        ProductionOrderList("ProductionOrderList", R.mipmap.recepit),
        MaintenanceOrderList("MaintenanceOrderList", R.mipmap.issue),
        InboundDelivery("InboundDelivery", R.mipmap.recepit),
        GRReversalsList("GRReversalsList", R.mipmap.recepit),
        GIReversalsList("GIReversalsList", R.mipmap.recepit),
        StockOverviewWH("StockOverviewWH",R.mipmap.recepit),
        StockOverviewIM("StockOverviewIM",R.mipmap.recepit),
        GRTransferOrder("GRTransferOrder",R.mipmap.recepit),
        GITransferOrder("GITransferOrder",R.mipmap.recepit),
        MaterialPrint("MaterialPrint",R.mipmap.recepit),
        MaterialDocPrint("MaterialDocPrint",R.mipmap.recepit),
        StorageLocationPrint("StorageLocationPrint",R.mipmap.recepit),
        StorageBinPrint("StorageBinPrint",R.mipmap.recepit),
        Others("Others",R.mipmap.recepit),
        TOCreate("TOCreate",R.mipmap.recepit),
        PutAway("PutAway",R.mipmap.recepit),
        Pick("Pick",R.mipmap.recepit),
        TransferOrderList("TransferOrderList",R.mipmap.recepit);

        private final String Id;
        private final int ResId;

        /**
         * Id is the string getProcessById compares against, and ResId is the mipmap resource id of
         * the process icon.
         */
        ModuleProcess(String id, int resId) {
            Id = id;
            ResId = resId;
        }

        /**
         * Returns the first process whose id equals id ignoring case, or null if none does.
         * Example: "scrapmaterialpage" gives PostScrapping, while "PostScrapping" gives null
         * because that constant's id is "ScrapMaterialPage".
         */
        public static ModuleProcess getProcessById(String id) {
            ModuleProcess returnValue = null;
            for (ModuleProcess lp : ModuleProcess.values()) {
                if (lp.getId().equalsIgnoreCase(id)) {
                    returnValue = lp;
                    break;
                }
            }
            return returnValue;
        }

        public String getId() {
            return Id;
        }

        public int getResId() {
            return ResId;
        }
    }

    /**
     * Id and display text differ for the camel-case ids ("GoodsReceipt" and "Goods Receipt",
     * "StockOverview" and "Stock Overview"). They are identical for PhysicalCount, Reversals and
     * InternalProcess, and two of those ids contain a space.
     */
    public enum Category {
        GoodsReceipt("GoodsReceipt", "Goods Receipt", R.drawable.goods_receipt),
        GoodsIssue("GoodsIssue", "Goods Issue", R.drawable.goods_issue),
        PhysicalCount("Physical Count", "Physical Count", R.drawable.physical_count),
        StockOverview("StockOverview", "Stock Overview", R.drawable.stock_overview),
        Reversals("Reversals","Reversals",R.drawable.reversals),
        InternalProcess("Internal Process","Internal Process",R.drawable.other_goods_movement);

        private String Id;
        private String DisplayText;
        private int resID;

        Category(String id, String text, int resID) {
            Id = id;
            DisplayText = text;
            this.resID = resID;
        }

        /**
         * Matches on display text, not id, and keeps looping without a break, so the last match
         * would win; the display texts are all distinct, so at most one constant matches. Example:
         * "goods issue" gives GoodsIssue, but "GoodsIssue" gives null because the display text has
         * a space.
         */
        public static Category getCategoryByText(String text) {
            Category returnValue = null;
            for (Category lp : Category.values()) {
                if (lp.getDisplayText().equalsIgnoreCase(text)) {
                    returnValue = lp;
                }
            }
            return returnValue;
        }

        public String getId() {
            return Id;
        }

        public String getDisplayText() {
            return DisplayText;
        }

        public int getResID() {
            return resID;
        }

    }

    /**
     * Two modules, each with a two-letter code: MM for inventory management and WM for warehouse
     * management.
     */
    public enum Module {
        InventoryManagement("MM"),
        WarehouseManagement("WM");


        private final String moduleCode;

        Module(String moduleCode) {
            this.moduleCode = moduleCode;
        }

        public String getModuleCode() {
            return this.moduleCode;
        }
    }

}
