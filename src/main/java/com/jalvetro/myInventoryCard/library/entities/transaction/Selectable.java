package com.jalvetro.myInventoryCard.library.entities.transaction;

/**
 * An entity that a list can check and uncheck, such as a document header in material mode or an
 * item chosen for posting.
 */
public interface Selectable {
    boolean isChecked();

    void setChecked(boolean checked);
}
