package com.sap.client.odata.v4;

/**
 * Holds only static helpers that check how many items a list has.
 */
abstract public class Single
{
    /** Performs a test on this collection.
     *  @param items    the collection to be tested
     *  @return  the only item of the collection
     *  @throws DataServiceException with a cause of {@code EmptyListException} 
     *          (if the collection was empty) or {@code NotUniqueException} (if the
     *          collection contained more than one item)
     */
    static public @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull <T> T required(
            @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull java.util.List<T> items)
    {
        int size = items.size();
        // An empty list fails, with EmptyListException as the cause.
        if (0 == size)
            throw DataServiceException.withCause(
                    new com.sap.client.odata.v4.core.EmptyListException());
        if (1 == size)
            return items.get(0);
        // Reached for two or more items. For example, a list of 2 fails with NotUniqueException as
        // the cause.
        throw DataServiceException.withCause(
                new com.sap.client.odata.v4.core.NotUniqueException());
    }

    /** Performs a test on this collection.
     *  @param items    the collection to be tested
     *  @return  the only item of the collection, or {@code null} if it is empty
     *  @throws DataServiceException with a cause of {@code NotUniqueException}
     *          (if the collection contained more than one item)
     */
    static public @androidx.annotation.Nullable @org.jetbrains.annotations.Nullable <T> T optional(
            @androidx.annotation.NonNull @org.jetbrains.annotations.NotNull java.util.List<T> items)
    {
        int size = items.size();
        // Differs from required only for an empty list. A list whose single element is null also
        // returns null, so the two cases look the same.
        if (0 == size)
            return null;
        if (1 == size)
            return items.get(0);
        throw DataServiceException.withCause(
                new com.sap.client.odata.v4.core.NotUniqueException());
    }
}
