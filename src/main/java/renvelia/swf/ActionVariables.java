/*
 * Writes ActionScript actions into an Actions block that assign a variable: push the path string,
 * push the value, then SetVariable, which takes both off the stack. The three-argument overloads
 * take a string, integer or boolean value. The four-argument ones join target and name with the
 * separator and hand over to them.
 */
package renvelia.swf;

import java.io.IOException;

import com.anotherbigidea.flash.movie.Actions;

/**
 * Sets ActionScript variables from action blocks (javaswf 2.0.1's {@link Actions} has no such call):
 * pushes the variable's path and value, then SetVariable. A variable of another timeline is
 * addressed by the SWF target path {@code target:name}.
 */
public class ActionVariables {

    static final String TARGET_SEPARATOR = ":";

    private ActionVariables() {
    }

    public static void set(Actions actions, String name, String value) throws IOException {
        // The path must go first, because SetVariable takes the value from the top of the stack
        // and the path from beneath it.
        actions.push(name);
        actions.push(value);
        actions.setVariable();
    }

    public static void set(Actions actions, String name, int value) throws IOException {
        actions.push(name);
        actions.push(value);
        actions.setVariable();
    }

    public static void set(Actions actions, String name, boolean value) throws IOException {
        actions.push(name);
        actions.push(value);
        actions.setVariable();
    }

    /**
     * For example, target "/menu", name "page" and value 3 assign the path "/menu:page".
     */
    public static void set(Actions actions, String target, String name, String value) throws IOException {
        set(actions, target + TARGET_SEPARATOR + name, value);
    }

    public static void set(Actions actions, String target, String name, int value) throws IOException {
        set(actions, target + TARGET_SEPARATOR + name, value);
    }

    public static void set(Actions actions, String target, String name, boolean value) throws IOException {
        set(actions, target + TARGET_SEPARATOR + name, value);
    }
}
