/* Stand-in for the OPUS host's API (no registry serves it): one blackboard field, an id and its value. */
package OPUS.OPUS_API;

public class Field {

	public int id;
	public String value;

	public Field(int id, String value) {
		this.id = id;
		this.value = value;
	}
}
