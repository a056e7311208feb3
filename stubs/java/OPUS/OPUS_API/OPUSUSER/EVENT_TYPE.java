/* Stand-in for the OPUS host's API (no registry serves it): the kinds of pipeline event. */
package OPUS.OPUS_API.OPUSUSER;

public enum EVENT_TYPE { OSF, HALT, OTHER }
