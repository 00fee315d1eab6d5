/*
 * Turns a link key into a link target and opens it through UrlHandler. resolve takes the string
 * the Crypto instance holds for the key and passes it through every registered ReportBuilder in
 * registration order, each builder receiving the previous one's output. dispatch opens the result.
 * As a HyperlinkListener, it opens activated links: it uses the link's URL directly when Swing
 * formed one, and otherwise treats the link's description as a key.
 */
package qarbon.common.core;

import java.util.Vector;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import qarbon.common.b.ReportBuilder;
import qarbon.common.resources.Crypto;
import qarbon.common.system.UrlHandler;

/**
 * Opens the links of the application by key: the key's string is the link
 * target, which each registered report builder completes in turn.
 */
public class ActionDispatcher implements HyperlinkListener {

    private static ActionDispatcher instance;

    /**
     * A Vector, so register is synchronized with the copy that resolve takes.
     */
    private final Vector<ReportBuilder> builders = new Vector<ReportBuilder>();

    private ActionDispatcher() {
    }

    public static synchronized ActionDispatcher getInstance() {
        if (instance == null) {
            instance = new ActionDispatcher();
        }
        return instance;
    }

    public void register(ReportBuilder builder) {
        builders.add(builder);
    }

    /** The link target of {@code key}. */
    public String resolve(String key) {
        String target = Crypto.getInstance().getString(key);
        // Iterating over a copy lets builders be registered while a target is being resolved,
        // without changing the current pass.
        for (ReportBuilder builder : new Vector<ReportBuilder>(builders)) {
            target = builder.buildReport(target);
        }
        return target;
    }

    public String getText(String key) {
        return resolve(key);
    }

    /** Opens the link target of {@code key}. */
    public void dispatch(String key) {
        UrlHandler.getInstance().handle(resolve(key));
    }

    /** The key a hyperlink stands for: its target as written. */
    public String actionFor(HyperlinkEvent event) {
        return event.getDescription();
    }

    /** Opens an activated hyperlink: its URL, else the target of its key. */
    public void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        // Links with a URL bypass the builders and Crypto entirely.
        if (event.getURL() != null) {
            UrlHandler.getInstance().open(event.getURL());
        } else {
            dispatch(actionFor(event));
        }
    }
}
