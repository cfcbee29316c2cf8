/*
 * Dashboard view model that keeps two menu lists, warehouse and inventory, in LiveData. Each
 * setter looks up the processes for a module through UserMenu.getModuleProcesses and publishes
 * that list, replacing the previous one.
 */
package com.jalvetro.myInventoryCard.library.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.jalvetro.myInventoryCard.library.entities.master.UserMenu;

import java.util.ArrayList;

public class DashboardViewModel extends BaseViewModel {
    private final MutableLiveData<ArrayList<UserMenu>> warehouseMenuList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<UserMenu>> inventoryMenuList = new MutableLiveData<>();

    public DashboardViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ArrayList<UserMenu>> getWarehouseMenuList() {
        return warehouseMenuList;
    }

    /**
     * The lookup runs on the calling thread before setValue, which must be called on the main
     * thread.
     */
    public void setWarehouseMenuList(String module) {
        final ArrayList<UserMenu> list = UserMenu.getModuleProcesses(module);
        this.warehouseMenuList.setValue(list);
    }

    public LiveData<ArrayList<UserMenu>> getInventoryMenuList() {
        return inventoryMenuList;
    }

    public void setInventoryMenuList(String module) {
        final ArrayList<UserMenu> list = UserMenu.getModuleProcesses(module);
        this.inventoryMenuList.setValue(list);
    }
}
