/*
 * Wraps a Page as a list element whose toString is the page description, which Swing list
 * renderers display.
 */
package renvelia.component;

import renvelia.document.Page;

class NodeItem {
    private Page node;

    public NodeItem(Page node) {
        this.node = node;
    }

    public String toString() {
        return node.getDescription();
    }

    public Page getNode() {
        return node;
    }
}
