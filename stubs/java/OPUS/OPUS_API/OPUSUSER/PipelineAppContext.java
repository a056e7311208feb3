/*
 * Stand-in for the OPUS host's API (no registry serves it). It reads the process resource file
 * (lines "KEY = value", comments starting with ! or #) and takes events from standard input:
 * a line "DATASET DATA_ID" is an OSF event, "HALT" or the end of input a HALT event, and any
 * other line an event of another type.
 */
package OPUS.OPUS_API.OPUSUSER;

import OPUS.OPUS_API.BB.BBStateInfo;
import OPUS.OPUS_API.BB.Blackboard;
import OPUS.OPUS_API.Field;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PipelineAppContext {

	private final List<KeyValPair> resources = new ArrayList<KeyValPair>();
	private final BufferedReader events = new BufferedReader(new InputStreamReader(System.in));
	private int lastEid = 0;

	public PipelineAppContext(String resourceFile) throws IOException {
		BufferedReader in = new BufferedReader(new FileReader(resourceFile));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			int eq = line.indexOf('=');
			if (line.startsWith("!") || line.startsWith("#") || eq < 1)
				continue;
			resources.add(new KeyValPair(line.substring(0, eq).trim(), line.substring(eq + 1).trim()));
		}
		in.close();
	}

	public String getResourceValue(String key) throws IOException {
		for (KeyValPair pair : resources) {
			if (pair.key.equals(key))
				return pair.val;
		}
		throw new IOException("Resource " + key + " not found");
	}

	/** Every entry of the resource file, whatever the pattern. */
	public KeyValPair[] getResourceClass(String pattern) {
		return resources.toArray(new KeyValPair[0]);
	}

	public Event poll() throws IOException {
		String line = events.readLine();
		String[] words = line == null ? new String[] { "HALT" } : line.trim().split("\\s+");
		BBStateInfo state = new BBStateInfo(new Field[] { new Field(1, "DATASET"), new Field(2, "DATA_ID") });
		if (words.length == 2)
			return new Event(EVENT_TYPE.OSF, new Blackboard(state),
					new Field[][] { { new Field(1, words[0]), new Field(2, words[1]) } }, ++lastEid);
		EVENT_TYPE type = words[0].equals("HALT") ? EVENT_TYPE.HALT : EVENT_TYPE.OTHER;
		return new Event(type, new Blackboard(state), new Field[][] { {} }, ++lastEid);
	}

	public void closeEvent(String status, int eid) {
		System.out.println("Event " + eid + " closed: " + status);
	}
}
