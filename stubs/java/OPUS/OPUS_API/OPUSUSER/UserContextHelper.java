/* Stand-in for the OPUS host's API (no registry serves it). It does not contact the IOR's target. */
package OPUS.OPUS_API.OPUSUSER;

public class UserContextHelper {

	public static UserContext narrow(org.omg.CORBA.Object obj) {
		return obj == null ? null : new UserContext();
	}
}
