package unnamed;

/**
 * Fixed-capacity list of the best entries kept ordered by keys; the sign of direction picks
 * ascending or descending order, and total counts all matches, kept or not.
 */
public final class ResultHeap
{
	public String[] entries;
	public int total;
	public int count;
	public int[] keys;
	public int direction;

	/**
	 * total is never changed in this class; count grows only up to capacity.
	 */
	public ResultHeap(int capacity, int direction)
	{
		this.entries = new String[capacity];
		this.keys = new int[capacity];
		this.direction = direction;
		this.count = 0;
		this.total = 0;
	}

	/**
	 * Binary search over [lo, hi). Equal keys land after existing ones. When the list is full, the
	 * last entry is dropped.
	 */
	public void insert(String s, int key, int lo, int hi)
	{
		if(lo < hi)
		{
			int mid = (hi - lo) / 2 + lo;
			// Multiplying by direction flips the order: with -1, key 9 goes before key 5.
			if(this.direction * key >= this.direction * this.keys[mid])
			{
				this.insert(s, key, mid + 1, hi);
				return;
			}

			this.insert(s, key, lo, mid);
		}
		else
		{
			// A full list has no place past its end, so such an entry is dropped.
			if(lo == this.entries.length)
			{
				return;
			}

			// Once the list is full, count stays, and the shift below pushes the last entry out.
			if(this.count < this.entries.length)
			{
				++this.count;
			}

			for(int i = this.count - 1; i > lo; --i)
			{
				this.entries[i] = this.entries[i - 1];
				this.keys[i] = this.keys[i - 1];
			}

			this.entries[lo] = s;
			this.keys[lo] = key;
		}
	}
}
