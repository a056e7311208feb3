/* Stand-in for the OPUS host's API (no registry serves it): the entries of a blackboard. */
package OPUS.OPUS_API.BB;

import OPUS.OPUS_API.Field;

public class BBStateInfo {

	public Field[] entryInfo;

	public BBStateInfo(Field[] entryInfo) {
		this.entryInfo = entryInfo;
	}
}
