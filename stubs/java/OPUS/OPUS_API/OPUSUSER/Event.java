/* Stand-in for the OPUS host's API (no registry serves it): one event handed to a pipeline process. */
package OPUS.OPUS_API.OPUSUSER;

import OPUS.OPUS_API.BB.Blackboard;
import OPUS.OPUS_API.Field;

public class Event {

	public EVENT_TYPE theEventType;
	public Blackboard bb;
	public Field[][] triggers;
	public int eid;

	public Event(EVENT_TYPE theEventType, Blackboard bb, Field[][] triggers, int eid) {
		this.theEventType = theEventType;
		this.bb = bb;
		this.triggers = triggers;
		this.eid = eid;
	}
}
