/* Stand-in for the OPUS host's API (no registry serves it): one resource file entry. */
package OPUS.OPUS_API.OPUSUSER;

public class KeyValPair {

	public String key;
	public String val;

	public KeyValPair(String key, String val) {
		this.key = key;
		this.val = val;
	}
}
