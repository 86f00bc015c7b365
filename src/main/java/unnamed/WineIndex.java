package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the index blob and per-length word tables loaded from resources; lookup results are read
 * from the blob as 3-byte little-endian integers.
 */
public final class WineIndex {

	private byte [] index = null;
	/**
	 * Slot i holds the word table for words of length i, filled only for 3..18; other slots stay
	 * null.
	 */
	private byte [][] tables = new byte[19][];
	Tokenizer tokenizer;
	public String query;
	public int [] resultIds;
	
	public WineIndex(){
		loadTables();
		try{
			InputStream is = getClass().getResourceAsStream("/index");
			byte [] lengthBytes = new byte[4];
			is.read(lengthBytes,0,4);
			// index length is stored little-endian
			int length = ((0xff & lengthBytes[3]) << 24) + ((0xff & lengthBytes[2]) << 16)+
						((0xff & lengthBytes[1]) << 8) + (0xff & lengthBytes[0]);
			// The length prefix sizes the whole index buffer, so a negative or huge prefix fails
			// here rather than in the read.
			index = new byte[length];
			// Reads until the buffer is full, since one read may return fewer bytes than asked.
			int n = 0;
			for(int r; n < length && (r = is.read(index, n, length - n)) > 0; ) n += r;
			is.close();
			if(n != length){
				System.out.println("Index file is invalid");
				throw (new IOException());
			}
		}catch(IOException e){System.out.println("Cannot open wine index"); index = null;}
	}
	
	private void loadTables(){                               
		for(int i=3;i<=18;i++){
			String name = new StringBuffer().append("/wx").append(
				Integer.toString(i)).toString();
			InputStream in = null;
			try{
				if ((in = getClass().getResourceAsStream(name)) != null){
					// Each table is read in chunks of up to 65000 bytes until its end; an empty
					// table leaves the slot null.
					byte [] chunk = new byte[65000];
					ByteArrayOutputStream all = new ByteArrayOutputStream();
					for(int ni; (ni = in.read(chunk)) > 0; ) all.write(chunk, 0, ni);
					if(all.size() > 0) this.tables[i] = all.toByteArray();
					in.close();
				}
			}catch(IOException e){System.out.println(e.getMessage());}
			System.gc();
		}
	}

	// each entry holds the word followed by a 4-byte little-endian index position
	private int binarySearch(String word ,int len ,
		int lower ,int upper){
		int rec = -1;
		while(true){
			int testlen = len + 4;
			// Rounds the midpoint down to a multiple of the entry size, e.g. len 5 gives entries
			// of 9 bytes and midpoint 40 becomes 36.
			int test = (lower+(upper - lower)/2/testlen*testlen);
			int j = 0;
			for(int i=0;i<len;i++){
				// Compares raw bytes with chars, so only single-byte characters below 128 can
				// match.
				if(tables[len][test+i]==word.charAt(i))
					j++;
				else
					break;
			}
			if(j<len){
				if(word.charAt(j) < tables[len][test+j]){
					if(test<upper){
						upper = test;
						continue;
					}
					return rec;
				}
				// Stops when the probe can no longer move up, meaning the word is absent.
				if(test<=lower) break;
				lower = test;
			}
			else
				return (tables[len][test+j] & 0xff) + 
						((tables[len][test+j+1] & 0xff) << 8) +
							((tables[len][test+j+2] & 0xff) << 16) + 
								((tables[len][test+j+3] & 0xff) << 24);
		}
		return rec;
	}	
	
	int [] lookup(String word){
		int record = -1;
		int [] resultIds = null;
		// A word length with no loaded table has no match.
		if (word.length() < tables.length && tables[word.length()] != null
				&& (record = binarySearch(word,word.length(),0,tables[word.length()].length))!=-1){
			// The record found holds the count; the ids follow in the next count records, 3 bytes
			// each.
			int count = 
				(((0xff & index[record*3+2]) << 16) + 
				((0xff & index[record*3+1]) << 8) + 
				(0xff & index[record*3]));
			resultIds = new int[count];
			for(int j=1;j<=count;j++){
				resultIds[j-1] = 
					(((0xff & index[(record+j)*3+2]) << 16) + 
					((0xff & index[(record+j)*3+1]) << 8) + 
					(0xff & index[(record+j)*3]));
			}
		}
		return resultIds;
	}			

	/**
	 * Overwrites first with the common values, so the caller's first array is changed; null if
	 * either input is null.
	 */
	static int [] intersect(int [] first ,int [] second){
		if(first!=null && second!=null){
			int [] common = null;
			int kept= 0;
			for(int i=0;i<first.length;i++)
				for(int j=0;j<second.length;j++){
					if(first[i] == second[j]){
						first[kept]=first[i];
						kept++; break;
					}
				}
			common = new int [kept];
			System.arraycopy(first, 0, common, 0, kept);
			return common;
		}
		return null;
	}
}
