/* Stand-in for the OPUS host's API (no registry serves it): the blackboard an event comes from. */
package OPUS.OPUS_API.BB;

public class Blackboard {

	private final BBStateInfo state;

	public Blackboard(BBStateInfo state) {
		this.state = state;
	}

	public BBStateInfo getState() {
		return state;
	}
}
