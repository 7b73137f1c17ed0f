/*
 * Resizable array list without removal. An add shifts later entries right and doubles the array
 * when it is full.
 */
package app.view;

/**
 * Array-backed list of actors in update order. Its backing array is handed out (getElementData) so
 * the world can shift a block of entries in place; slots past the live count keep old entries.
 */
public class GrowableList<T>
{
	private Object[] elementData;
	private int size;
	
	public GrowableList(final int capacity)
	{
		// Capacity is at least 1, so the doubling in add never produces an empty array.
		elementData = new Object[capacity > 0 ? capacity : 1];
	}
	
	public int size()
	{
		return size;
	}
	
	@SuppressWarnings("unchecked")
	public T get(final int index)
	{
		// Only the upper bound is checked; a negative index fails on the array access instead.
		if(index >= size) throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		return (T)elementData[index];
	}
	
	public void set(final int index,final T element)
	{
		if(index >= size) throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		elementData[index] = element;
	}
	
	public void add(final T element)
	{
		add(size,element);
	}
	
	public void add(final int index,final T element)
	{
		if(index > size) throw new IndexOutOfBoundsException("index " + index + ", size " + size);
		if(size == elementData.length)
		{
			// A full array doubles: capacity 4 grows to 8 on the fifth add.
			final Object[] grown = new Object[size * 2];
			System.arraycopy(elementData,0,grown,0,size);
			elementData = grown;
		}
		// Shifts the entries from index up by one slot; adding at size moves nothing.
		System.arraycopy(elementData,index,elementData,index + 1,size - index);
		elementData[index] = element;
		size++;
	}
	
	public void clear()
	{
		// Nulls only the live slots, so entries past size stay.
		for(int i = 0;i < size;i++) elementData[i] = null;
		size = 0;
	}
	
	public Object[] getElementData()
	{
		return elementData;
	}
}
