/*
 * Serves this component's build metadata as constant strings through static getters that need no
 * instance and read no state. Each method is a single literal return. `getAllInfo` collects group,
 * artifact, version, build time, commit and branch into one diagnostic line.
 */
package com.sap.smp.client.version.supportabilityfacade;

public final class ComponentVersion
{
	/**
	 * @return
	 *         "com.sap.smp.sdk.android"
	 */
	public static final String getGroup()
	{
		return "com.sap.smp.sdk.android";
	}

	/**
	 * @return
	 *         "SupportabilityFacade"
	 */
	public static final String getArtifact()
	{
		return "SupportabilityFacade";
	}

	/**
	 * @return
	 *         "4.4.0"
	 */
	public static final String getVersion()
	{
		return "4.4.0";
	}

	/**
	 * @return
	 *         "2020:09:16:16:54"
	 */
	public static final String getBuildTime()
	{
		return "2020:09:16:16:54";
	}

	/**
	 * @return
	 *         "1d9345d22a0c1161f2c50867b98d95bb652f995c"
	 */
	public static final String getGitCommit()
	{
		return "1d9345d22a0c1161f2c50867b98d95bb652f995c";
	}

	/**
	 * @return
	 *         "n/a"
	 */
	public static final String getGitBranch()
	{
		// Returns the text "n/a" rather than null when no branch is recorded, so callers can print
		// it as is.
		return "n/a";
	}

	/**
	 * @return
	 *         "[group: com.sap.smp.sdk.android] [artifact: SupportabilityFacade] [version: 4.4.0] [buildTime: 2020:09:16:16:54] [gitCommit: 1d9345d22a0c1161f2c50867b98d95bb652f995c] [gitBranch: n/a]"
	 */
	public static final String getAllInfo()
	{
		// Spelled out as one literal instead of being assembled from the getters above. The fields
		// are therefore stored twice, and an edit to one getter must also be made here to keep
		// both forms consistent.
		return "[group: com.sap.smp.sdk.android] [artifact: SupportabilityFacade] [version: 4.4.0] [buildTime: 2020:09:16:16:54] [gitCommit: 1d9345d22a0c1161f2c50867b98d95bb652f995c] [gitBranch: n/a]";
	}
}
