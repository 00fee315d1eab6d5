/*
 * Base for the steps ActionDispatcher runs over a link target: each step takes the target built so
 * far and returns the next one.
 */
package qarbon.common.b;

/**
 * Builds the report that goes with the links the action dispatcher opens,
 * from the link target it is given.
 */
public abstract class ReportBuilder {

    protected String name;

    protected ReportBuilder(String name) {
        this.name = name;
    }

    public abstract String buildReport(String lastReport);
}
