/*
 * Holds twenty-four public static final String constants, PLACEHOLDER_A through PLACEHOLDER_X,
 * that any class can read without an instance. Each is a compile-time constant, so its value is
 * inlined into the classes that use it, and changing one means recompiling those classes. The
 * class is abstract, so it cannot be instantiated directly, though it declares no abstract
 * methods.
 */
package renvelia.remote;

public abstract class Constants
{
	public static final String PLACEHOLDER_A = "";
	
	public static final String PLACEHOLDER_B = "";
	
	public static final String PLACEHOLDER_C = "";
	
	public static final String PLACEHOLDER_D = "";
	
	public static final String PLACEHOLDER_E = "";
	
	public static final String PLACEHOLDER_F = "";
	
	public static final String PLACEHOLDER_G = "";
	
	public static final String PLACEHOLDER_H = "";
	
	public static final String PLACEHOLDER_I = "";
	
	public static final String PLACEHOLDER_J = "";
	
	public static final String PLACEHOLDER_K = "";
	
	public static final String PLACEHOLDER_L = "";
	
	public static final String PLACEHOLDER_M = "";
	
	public static final String PLACEHOLDER_N = "";
	
	public static final String PLACEHOLDER_O = "";
	
	public static final String PLACEHOLDER_P = "";
	
	public static final String PLACEHOLDER_Q = "";
	
	public static final String PLACEHOLDER_R = "";
	
	public static final String PLACEHOLDER_S = "";
	
	public static final String PLACEHOLDER_T = "";
	
	public static final String PLACEHOLDER_U = "";
	
	public static final String PLACEHOLDER_V = "";
	
	public static final String PLACEHOLDER_W = "";	
	
	public static final String PLACEHOLDER_X = "";
}
