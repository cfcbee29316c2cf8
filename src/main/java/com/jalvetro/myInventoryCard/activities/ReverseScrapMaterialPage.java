/*
 * Reuses the scrap page and overrides only its hooks: the title, the reversal movement type from
 * ZConfigManager, and the reason source, so both the reason list and the posted document use
 * movement reasons.
 */
package com.jalvetro.myInventoryCard.activities;

import android.arch.lifecycle.LiveData;

import com.jalvetro.myInventoryCard.R;
import com.jalvetro.myInventoryCard.library.ZConfigManager;
import com.jalvetro.myInventoryCard.library.entities.SpinnerItem;
import com.jalvetro.myInventoryCard.library.entities.transaction.MaterialDocPost;

import java.util.ArrayList;

/**
 * Reverses a scrapping: the scrap page with movement UnScrappingMvtType and movement reasons.
 */
public class ReverseScrapMaterialPage extends ScrapMaterialPage {

    @Override
    protected String getPageTitle() {
        return getString(R.string.titleReverseScrapMaterial);
    }

    @Override
    protected String getMovementType() {
        return ZConfigManager.UnScrappingMvtType;
    }

    @Override
    protected LiveData<ArrayList<SpinnerItem>> getReasons() {
        return viewModel.getMovementReasons();
    }

    @Override
    protected void loadReasons(String plant) {
        // Called with the plant, so the reason list follows the chosen plant.
        viewModel.setUnScrapReasons(plant);
    }

    @Override
    protected void setReason(MaterialDocPost document, String reason) {
        // The chosen reason is stored as the document's movement reason.
        document.setMovementReason(reason);
    }
}
