package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the index blob and per-length word tables loaded from resources; lookup results are read
 * from the blob as 3-byte little-endian integers.
 */
public final class WineIndex {

	private byte [] wu_ = null;
	/**
	 * Slot i holds the word table for words of length i, filled only for 3..18; other slots stay
	 * null.
	 */
	private byte [][] ll_ = new byte[19][];
	Tokenizer context;
	public String errorMessage;
	public int [] resultIds;
	
	public WineIndex(){
		loadTables();
		try{
			InputStream is = getClass().getResourceAsStream("/index");
			byte [] b_ = new byte[4];
			is.read(b_,0,4);
			// index length is stored little-endian
			int ln_ = ((0xff & (int) b_[3]) << 24) + ((0xff & (int) b_[2]) << 16)+
						((0xff & (int) b_[1]) << 8) + (0xff & (int) b_[0]);
			// The length prefix sizes the whole index buffer, so a negative or huge prefix fails
			// here rather than in the read.
			wu_ = new byte[ln_];
			// Reads until the buffer is full, since one read may return fewer bytes than asked.
			int n = 0;
			for(int r; n < ln_ && (r = is.read(wu_, n, ln_ - n)) > 0; ) n += r;
			is.close();
			if(n != ln_){
				System.out.println("Index file is invalid");
				throw (new IOException());
			}
		}catch(IOException ex_){System.out.println("Cannot open wine index"); wu_ = null;}
	}
	
	private void loadTables(){                               
		for(int i=3;i<=18;i++){
			String sss = new StringBuffer().append("/wx").append(
				Integer.toString(i)).toString();
			InputStream isi = null;
			try{
				if ((isi = getClass().getResourceAsStream(sss)) != null){
					// Each table is read in chunks of up to 65000 bytes until its end; an empty
					// table leaves the slot null.
					byte [] ll_ = new byte[65000];
					ByteArrayOutputStream all = new ByteArrayOutputStream();
					for(int ni; (ni = isi.read(ll_)) > 0; ) all.write(ll_, 0, ni);
					if(all.size() > 0) this.ll_[i] = all.toByteArray();
					isi.close();
				}
			}catch(IOException ww_){System.out.println(ww_.getMessage());}
			System.gc();
		}
	}

	// each entry holds the word followed by a 4-byte little-endian index position
	private int binarySearch(String aa_ ,int len ,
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
				if(ll_[len][test+i]==aa_.charAt(i))
					j++;
				else
					break;
			}
			if(j<len){
				if(aa_.charAt(j) < ll_[len][test+j]){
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
				return (ll_[len][test+j] & 0xff) + 
						((ll_[len][test+j+1] & 0xff) << 8) +
							((ll_[len][test+j+2] & 0xff) << 16) + 
								((ll_[len][test+j+3] & 0xff) << 24);
		}
		return rec;
	}	
	
	int [] lookup(String aa_){
		int r2 = -1;
		int [] resultIds = null;
		// A word length with no loaded table has no match.
		if (aa_.length() < ll_.length && ll_[aa_.length()] != null
				&& (r2 = binarySearch(aa_,aa_.length(),0,ll_[aa_.length()].length))!=-1){
			// The record at r2 holds the count; the ids follow in the next eno records, 3 bytes
			// each.
			int eno = 
				(((0xff & (int)wu_[r2*3+2]) << 16) + 
				((0xff & (int)wu_[r2*3+1]) << 8) + 
				(0xff & (int)wu_[r2*3]));
			resultIds = new int[eno];
			for(int j=1;j<=eno;j++){
				resultIds[j-1] = 
					(((0xff & (int)wu_[(r2+j)*3+2]) << 16) + 
					((0xff & (int)wu_[(r2+j)*3+1]) << 8) + 
					(0xff & (int)wu_[(r2+j)*3]));
			}
		}
		return resultIds;
	}			

	/**
	 * Overwrites s_1 with the common values, so the caller's first array is changed; null if
	 * either input is null.
	 */
	static int [] intersect(int [] s_1 ,int [] s_2){
		if(s_1!=null && s_2!=null){
			int [] cc2_ = null;
			int ix_= 0;
			for(int i=0;i<s_1.length;i++)
				for(int j=0;j<s_2.length;j++){
					if(s_1[i] == s_2[j]){
						s_1[ix_]=s_1[i];
						ix_++; break;
					}
				}
			cc2_ = new int [ix_];
			System.arraycopy(s_1, 0, cc2_, 0, ix_);
			return cc2_;
		}
		return null;
	}
}
