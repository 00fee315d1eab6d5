/*
 * Extends CardLayout with two parallel lists, names and cards, kept at the same indices, so
 * callers can count cards, fetch one by position and map a name to its position. Each add or
 * remove is passed to the superclass first, and then both lists are updated together. The current
 * card is found from component visibility, not stored.
 */
package renvelia.util;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * A card layout that remembers its cards in the order they were added, so they can
 * be looked up by index and name.
 */
public class IndexedCardLayout extends CardLayout {
    /**
     * Index i of names and index i of cards always describe the same card; every change removes
     * from or appends to both lists together.
     */
    private final List<String> names = new ArrayList<String>();
    private final List<Component> cards = new ArrayList<Component>();

    public void addLayoutComponent(Component comp, Object constraints) {
        super.addLayoutComponent(comp, constraints);
        // CardLayout itself throws for a constraint that is not a String before this cast is
        // reached.
        String name = (String) constraints;
        int index = names.indexOf(name);
        // Re-adding a name replaces its old entry and moves the name to the end: adding a, b, then
        // a again gives the order b, a.
        if (index >= 0) {
            names.remove(index);
            cards.remove(index);
        }
        names.add(name);
        cards.add(comp);
    }

    public void removeLayoutComponent(Component comp) {
        super.removeLayoutComponent(comp);
        // The card is looked up by component, since removal carries no name; a component that was
        // never added leaves both lists untouched.
        int index = cards.indexOf(comp);
        if (index >= 0) {
            names.remove(index);
            cards.remove(index);
        }
    }

    public int getCardCount() {
        return cards.size();
    }

    /**
     * An index out of range throws IndexOutOfBoundsException from the list.
     */
    public Component getCard(int index) {
        return cards.get(index);
    }

    public String getCardName(int index) {
        return names.get(index);
    }

    public int indexOfCard(String name) {
        return names.indexOf(name);
    }

    /** Returns the index of the card showing, or -1 when none is. **/
    public int getCurrentIndex() {
        // CardLayout shows a card by making it visible and hiding the others, so the first visible
        // card is the one showing; an empty layout falls through to -1.
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).isVisible()) {
                return i;
            }
        }
        return -1;
    }
}
