/* Stand-in for the OPUS host's API (no registry serves it): registers a pipeline process. */
package OPUS.OPUS_API.OPUSUSER;

import java.io.IOException;

public class UserContext {

	/** Gives the context of the process resource file named by "-r FILE" in args. */
	public PipelineAppContext registerPipelineApp(String[] args) throws IOException {
		for (int i = 0; i < args.length - 1; i++) {
			if (args[i].equals("-r"))
				return new PipelineAppContext(args[i + 1]);
		}
		throw new IOException("No process resource file given with -r");
	}
}
