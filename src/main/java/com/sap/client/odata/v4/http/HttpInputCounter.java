/*
 * Wraps a ByteStream so that each byte read through it adds one to a MutableLong that the caller
 * supplies and keeps, so the caller can read how many bytes have passed. wrapAndCount builds an
 * instance with both the input and the counter set.
 */
package com.sap.client.odata.v4.http;

import androidx.annotation.NonNull;

import com.sap.client.odata.v4.ByteStream;
import com.sap.client.odata.v4.core.CheckProperty;
import com.sap.client.odata.v4.core.MutableLong;

import org.jetbrains.annotations.NotNull;

class HttpInputCounter
	extends ByteStream
{
	private @NonNull @NotNull
	MutableLong count_;
	@NonNull @NotNull MutableLong getCount()
	{
		return CheckProperty.isDefined(this, "count", count_);
	}
	void setCount(@NonNull @NotNull MutableLong value)
	{
		count_ = value;
	}
	
	HttpInputCounter()
	{	
	}
	
	private @NonNull @NotNull
	ByteStream input_;
	@NonNull @NotNull ByteStream getInput()
	{
		return CheckProperty.isDefined(this, "input", input_);
	}
	void setInput(@NonNull @NotNull ByteStream value)
	{
		input_ = value;
	}
	
	/**
	 * The -1 end-of-stream result is passed back without counting, so the count matches the bytes
	 * actually delivered.
	 */
	@Override
	public int readByte()
	{
		ByteStream input = getInput();
		int next = input.readByte();
		if (next != -1)
		{
			MutableLong count = getCount();
			count.add(1);
		}
		
		return next;
	}
	
	public static @NonNull @NotNull HttpInputCounter wrapAndCount(@NonNull @NotNull ByteStream input, @NonNull @NotNull MutableLong count)
	{
		return create(input, count);
	}
	
	private static @NonNull @NotNull HttpInputCounter create(@NonNull @NotNull ByteStream input, @NonNull @NotNull MutableLong count)
	{
		HttpInputCounter result = new HttpInputCounter();
		
		result.setInput(input);
		result.setCount(count);
		return result;
	}
}
