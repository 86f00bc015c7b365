package unnamed;

/**
 * Fixed-capacity list kept ordered by keys; the sign of direction picks ascending or descending
 * order.
 */
public final class SortedList
{
	public String[] items;
	public int position;
	public int count;
	public int[] keys;
	public int direction;

	public SortedList(int capacity, int direction)
	{
		this.items = new String[capacity];
		this.keys = new int[capacity];
		this.direction = direction;
		this.count = 0;
		this.position = 0;
	}

	/**
	 * Binary search over [lo, hi). Equal keys land after existing ones. When the list is full, the
	 * last entry is dropped.
	 */
	public void insertSorted(String s, int key, int lo, int hi)
	{
		if(lo < hi)
		{
			int mid = (hi - lo) / 2 + lo;
			if(this.direction * key >= this.direction * this.keys[mid])
			{
				this.insertSorted(s, key, mid + 1, hi);
				return;
			}

			this.insertSorted(s, key, lo, mid);
		}
		else
		{
			if(this.count < this.items.length)
			{
				++this.count;
			}

			for(int i = this.count - 1; i > lo; --i)
			{
				this.items[i] = this.items[i - 1];
				this.keys[i] = this.keys[i - 1];
			}

			this.items[lo] = s;
			this.keys[lo] = key;
		}
	}
}
