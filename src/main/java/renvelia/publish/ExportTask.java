/*
 * A package-wide static switch for the quota check, false by default.
 */
package renvelia.publish;

/**
 * Holds the switch that makes the quota check count a replaced publication in full.
 */
class ExportTask {

	static boolean strictMode = false;
}
