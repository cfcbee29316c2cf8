/*
 * Builds bottom selections: each static factory pairs a fixed key for count, percent or sum with
 * its amount, wrapped as an IntValue or DoubleValue, plus the indicator expression, and passes
 * them to the private constructor.
 */
package com.sap.client.odata.v4;

import androidx.annotation.NonNull;

/**
 Select bottom items by count, percent or sum.
 */
public class BottomTransform extends AmountTransform
{
   /**
    * Private, so the three factories are the only way to keep each key matched with its amount
    * type.
    */
   private BottomTransform(@NonNull String amountKey,
      @NonNull DataValue amountValue,
      @NonNull DataValue indicatorValue)
   {
      super(amountKey,amountValue,indicatorValue);
   }

   /**
    * Count takes an int and wraps it as IntValue, unlike percent and sum, which wrap doubles.
    */
   public static @NonNull BottomTransform count(int amount, @NonNull DataValue indicatorExpression)
      { return new BottomTransform("bottomcount", IntValue.of(amount), indicatorExpression); }

   public static @NonNull BottomTransform percent(double amount, @NonNull DataValue indicatorExpression)
      { return new BottomTransform("bottompercent", DoubleValue.of(amount), indicatorExpression); }

   public static @NonNull BottomTransform sum(double amount, @NonNull DataValue indicatorExpression)
      { return new BottomTransform("bottomsum", DoubleValue.of(amount), indicatorExpression); }
}
