/*
 * Prints the fixed version string "0.9.0" to standard output when run.
 */
package air.com.east2west.loveBits;

public class GetVersionCode {
	public static void main(String[] args){
		System.out.println("0.9.0");
	}
}
