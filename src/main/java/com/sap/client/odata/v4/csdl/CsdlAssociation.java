/*
 * Mutable holder for an association between two ends. Each end has its own type, many and zero
 * flags, on-delete code, partner and role, kept in a pair of fields numbered 1 and 2. The class
 * also holds principal and dependent role names and a string map of referential constraints. No
 * member does more than get or set a field, so calls can come in any order, and each field keeps
 * its default until its setter runs.
 */
package com.sap.client.odata.v4.csdl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sap.client.odata.v4.StringMap;

import org.jetbrains.annotations.NotNull;

class CsdlAssociation {
    /**
     * Both names start as empty strings, not null, so they can be read safely before they are set.
     */
    private @NotNull @NonNull String localName_ = "";
    public @NotNull @NonNull String getLocalName() {return localName_;}
    public void setLocalName (@NotNull @NonNull String value_) {localName_ = value_;}

    private @NotNull @NonNull String qualifiedName_ = "";
    public @NotNull @NonNull String getQualifiedName() {return qualifiedName_;}
    public void setQualifiedName (@NotNull @NonNull String value_) {qualifiedName_ = value_;}

    /**
     * The end types, partners and role names have no initializer, so they stay null until they are
     * set. Readers must handle null.
     */
    private @Nullable String endType1_;
    public @Nullable String getEndType1() {return endType1_;}
    public void setEndType1 (@Nullable String value_) {endType1_ = value_;}

    private @Nullable String endType2_;
    public @Nullable String getEndType2() {return endType2_;}
    public void setEndType2 (@Nullable String value_) {endType2_ = value_;}

    /**
     * All four end flags start as false until a setter changes them.
     */
    private boolean endMany1_ = false;
    public boolean getEndMany1() {return endMany1_;}
    public void setEndMany1 (boolean value_) {endMany1_ = value_;}

    private boolean endZero1_ = false;
    public boolean getEndZero1() {return endZero1_;}
    public void setEndZero1 (boolean value_) {endZero1_ = value_;}

    private boolean endMany2_ = false;
    public boolean getEndMany2() {return endMany2_;}
    public void setEndMany2 (boolean value_) {endMany2_ = value_;}

    private boolean endZero2_ = false;
    public boolean getEndZero2() {return endZero2_;}
    public void setEndZero2 (boolean value_) {endZero2_ = value_;}

    /**
     * Both on-delete codes start at 0. The class stores whatever int it is given and does not
     * check the value.
     */
    private int onDelete1_ = 0;
    public int getOnDelete1() {return onDelete1_;}
    public void setOnDelete1 (int value_) {onDelete1_ = value_;}

    private int onDelete2_ = 0;
    public int getOnDelete2() {return onDelete2_;}
    public void setOnDelete2 (int value_) {onDelete2_ = value_;}

    private @Nullable String partner1_;
    public @Nullable String getPartner1() {return partner1_;}
    public void setPartner1 (@Nullable String value_) {partner1_ = value_;}

    private @Nullable String partner2_;
    public @Nullable String getPartner2() {return partner2_;}
    public void setPartner2 (@Nullable String value_) {partner2_ = value_;}

    private @Nullable String principalRole_;
    public @Nullable String getPrincipalRole() {return principalRole_;}
    public void setPrincipalRole (@Nullable String value_) {principalRole_ = value_;}

    private @Nullable String dependentRole_;
    public @Nullable String getDependentRole() {return dependentRole_;}
    public void setDependentRole (@Nullable String value_) {dependentRole_ = value_;}

    private @Nullable String endRole1_;
    public @Nullable String getEndRole1() {return endRole1_;}
    public void setEndRole1 (@Nullable String value_) {endRole1_ = value_;}

    private @Nullable String endRole2_;
    public @Nullable String getEndRole2() {return endRole2_;}
    public void setEndRole2 (@Nullable String value_) {endRole2_ = value_;}

    /**
     * Starts as the static StringMap.empty, so every new association refers to that same map
     * instance until setReferentialConstraints replaces it.
     */
    private @NotNull @NonNull StringMap referentialConstraints_ = StringMap.empty;
    public @NotNull @NonNull StringMap getReferentialConstraints() {return referentialConstraints_;}
    public void setReferentialConstraints(@NotNull @NonNull StringMap value_) {referentialConstraints_ = value_;}
}
