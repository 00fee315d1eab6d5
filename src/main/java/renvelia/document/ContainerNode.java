/*
 * Models a tree of nodes in which each parent keeps its children in a Vector ordered by getZOrder,
 * and every insertion or move goes through insertSorted to keep that order. insertChild and
 * removeChild update the child's parent link only while linkEnabled is set, then fire the child's
 * onInserted or onRemoved hook. Recursive passes such as validate, paint, layout, hit testing,
 * searches and XML export walk the children in list order. storeState and restoreState turn the
 * subtree into nested Hashtables keyed by stored class names. When the static abortFlag is set,
 * most of these loops stop at or after their first child.
 */
package renvelia.document;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.undo.StateEditable;

import renvelia.cell.BasicFigure;
import renvelia.cell.Figure;
import renvelia.diagram.IntRange;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.license.LicenseManager2;
import renvelia.menu.ToolbarTarget;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.ToolbarPanel;
import renvelia.model.Section;
import renvelia.transform.AnnotationPainter;
import renvelia.util.IndentedLog;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;
import qarbon.common.exception.QExceptionManager;

/**
 * A tree node whose children are kept ordered by z-order and whose subtree
 * can be stored to and restored from a state table.
 */
public class ContainerNode implements Cloneable, StateEditable, ToolbarTarget {
	/**
	 * Shared by all instances; restoreState uses it to warn and to log instantiation failures.
	 */
	private static Logger logger = LogManager.getLogger(decryptString("")); //$NON-NLS-1$
	/**
	 * insertSorted keeps this ordered by getZOrder as long as a child's z-order does not change
	 * while it is listed; restoreState re-sorts a child whose z-order changed during restore.
	 */
	private Vector<ContainerNode> children = new Vector();
	private ContainerNode parent;
	/**
	 * When false, insertChild and removeChild leave the child's parent field untouched, so
	 * getParent, getRoot and findAncestor no longer follow this container.
	 */
	private boolean linkEnabled = true;
	/**
	 * Set by toElement to the element built for this node, or to the parent's element when none is
	 * built; clone clears it.
	 */
	private XmlElement attributes;
	protected String name;

	public String getName4() {
		return this.name;
	}

	public void setLinkEnabled(boolean linkEnabled) {
		this.linkEnabled = linkEnabled;
	}

	public boolean isLinkEnabled() {
		return this.linkEnabled;
	}

	public XmlElement getAttributes() {
		return this.attributes;
	}

	public void setAttributes(XmlElement attributes) {
		this.attributes = attributes;
	}

	/**
	 * Object.clone copies fields shallowly, so the copy gets a fresh children Vector before deep
	 * clones are added; without it both nodes would share one list. The copy's parent field still
	 * names this node's parent until something re-links it.
	 */
	public Object clone() {
		ContainerNode copy = null;
		try {
			copy = ((ContainerNode) super.clone());
		} catch (final CloneNotSupportedException e) {
			QExceptionManager.getInstance().handle(e);
		}
		copy.children = new Vector();
		cloneChildrenInto(copy);
		copy.setAttributes((XmlElement) null);
		return copy;
	}

	/**
	 * Each cloned child goes through addChild, so it is sorted by z-order and gets the copy as
	 * parent when the copy's linkEnabled is true.
	 */
	public void cloneChildrenInto(final ContainerNode copy) {
		for (int i = 0; i < this.children.size(); i++) {
			copy.addChild((ContainerNode) this.children.elementAt(i).clone());
			if (ContainerNode.abortFlag) {
				break;
			}
		}
	}

	/**
	 * Empty hook; nothing in this class calls it.
	 */
	public void onAttach() {
	}

	public ContainerNode getParent() {
		return this.parent;
	}

	/**
	 * A node without a parent is its own root.
	 */
	public ContainerNode getRoot() {
		if (getParent() == null) {
			return this;
		} else {
			return getParent().getRoot();
		}
	}

	public int getChildCount() {
		return this.children.size();
	}

	public void addChild(final ContainerNode child) {
		insertChild(child, getChildCount());
	}

	/**
	 * A null child is ignored. The index is only a hint that insertSorted may shift to keep
	 * z-order, and the parent is set before onInserted runs.
	 */
	public void insertChild(final ContainerNode child, final int index) {
		if (child == null) {
			return;
		}
		insertSorted(child, index);
		if (this.linkEnabled) {
			child.setParent(this);
		}
		child.onInserted();
	}

	/**
	 * Vector.remove matches by equals; even when the child was not listed, its parent is cleared
	 * and onRemoved still runs.
	 */
	public void removeChild(final ContainerNode child) {
		if (child == null) {
			return;
		}
		this.children.remove(child);
		if (this.linkEnabled) {
			child.setParent(null);
		}
		child.onRemoved();
	}

	/**
	 * Clears the list without touching the removed children's parent fields or calling onRemoved.
	 */
	public void removeAllChildren() {
		this.children.clear();
	}

	public int indexOfChild(final ContainerNode child) {
		return this.children.indexOf(child);
	}

	public boolean containsChild(final ContainerNode child) {
		return this.children.contains(child);
	}

	public Iterator childIterator() {
		return this.children.iterator();
	}

	public ContainerNode getChild(final int i) {
		return this.children.elementAt(i);
	}

	public void setParent(final ContainerNode parent) {
		this.parent = parent;
	}

	/**
	 * Hooks run by removeChild and insertChild after the parent link changes; empty here.
	 */
	public void onRemoved() {
	}

	public void onInserted() {
	}

	/**
	 * Default layer shared by every node; subclasses returning smaller values are placed nearer
	 * the front of the list.
	 */
	public int getZOrder() {
		return 10;
	}

	// Inserts the child near the requested index so that children stay ordered by z-order.
	private void insertSorted(final ContainerNode newChild, int index) {
		final boolean tmp = ContainerNode.abortFlag;
		// Clamps the hint into 0..size first.
		if (index < 0) {
			index = 0;
		}
		if (index > this.children.size()) {
			index = this.children.size();
		}
		// Backward pass: while the element before the index has a higher z-order, the index moves
		// left. With z-orders [5, 10, 20], hint 3 and a new z of 10, index 2 holds 20, so index
		// becomes 2; index 1 holds 10, not higher, so the pass stops.
		if (index > 0) {
			int tempIndex = index;
			for (int i = index - 1; (i >= 0)
					&& (this.children.elementAt(i).getZOrder() > newChild.getZOrder()); i--) {
				tempIndex = i;
				if (tmp) {
					break;
				}
			}

			index = tempIndex;
		}
		// Appending is correct here because the backward pass found nothing higher at the end.
		if (index == this.children.size()) {
			this.children.add(newChild);
			return;
		}
		// Forward pass: while the element at the index has a lower z-order, the index moves right.
		// Continuing the example, index 2 holds 20, not lower, so the child is inserted at 2,
		// giving [5, 10, 10, 20]; equal z-orders stay where the hint put them.
		int tempIndex = index;
		for (int i = index; (i < this.children.size())
				&& (this.children.elementAt(i).getZOrder() < newChild.getZOrder()); i++) {
			tempIndex = i + 1;
			if (tmp) {
				break;
			}
		}

		index = tempIndex;
		this.children.insertElementAt(newChild, index);
	}

	/**
	 * Removing first means indexOf(successor) is measured in the shortened list; a null or absent
	 * successor sends the node to the end, still subject to z-order placement.
	 */
	public void moveBefore(final ContainerNode node, final ContainerNode successor) {
		if (node == successor) {
			return;
		}
		this.children.remove(node);
		int insertIndex = this.getChildCount();
		if (successor != null) {
			final int foundIndex = this.children.indexOf(successor);
			if (foundIndex != -1) {
				insertIndex = foundIndex;
			}
		}
		insertSorted(node, insertIndex);
	}

	/**
	 * Acts only on a listed child, which lands after all children of equal or lower z-order.
	 */
	public void moveToEnd(final ContainerNode node) {
		int childIndex = this.children.indexOf(node);
		if (childIndex != -1) {
			this.children.remove(childIndex);
			childIndex = this.getChildCount();
			insertSorted(node, childIndex);
		}
	}

	/**
	 * Reinserting at the old index plus one in the shortened list moves the node one step toward
	 * the end unless z-order holds it back; the last child stays put.
	 */
	public void moveNext(final ContainerNode node) {
		int childIndex = this.children.indexOf(node);
		if ((childIndex != -1) && (childIndex < (this.children.size() - 1))) {
			this.children.remove(childIndex);
			insertSorted(node, childIndex + 1);
		}
	}

	/**
	 * The first child and unlisted nodes (index -1) are left in place.
	 */
	public void movePrevious(final ContainerNode node) {
		final int childIndex = this.children.indexOf(node);
		if (childIndex > 0) {
			this.children.remove(childIndex);
			insertSorted(node, childIndex - 1);
		}
	}

	/**
	 * Index 0 is only a hint; the forward pass pushes the node past any leading children with
	 * lower z-order.
	 */
	public void moveToFront(final ContainerNode node) {
		final int childIndex = this.children.indexOf(node);
		if (childIndex > 0) {
			this.children.remove(childIndex);
			insertSorted(node, 0);
		}
	}

	public void validate() {
		for (int i = 0; i < this.children.size(); i++) {
			this.children.elementAt(i).validate();
			if (ContainerNode.abortFlag) {
				break;
			}
		}
	}

	/**
	 * Every node's invalidate runs before any node's validate.
	 */
	public void refresh() {
		invalidate();
		validate();
	}

	public void invalidate() {
		for (int i = 0; i < this.children.size(); i++) {
			this.children.elementAt(i).invalidate();
			if (ContainerNode.abortFlag) {
				break;
			}
		}
	}

	public void measure() {
		ContainerNode child;
		final boolean tmp = ContainerNode.abortFlag;
		// Indents IndentedLog around the children's measure calls, so nested measures log one
		// level deeper, and unindents after the loop.
		IndentedLog.logIndent(decryptString("")); //$NON-NLS-1$
		for (int i = 0; i < this.children.size(); i++) {
			child = this.children.elementAt(i);
			child.measure();
			if (tmp) {
				return;
			}
			if (tmp) {
				break;
			}
		}
		IndentedLog.unindent();
	}

	public boolean collectHits(final Collection hits, final Point2D p) {
		final boolean tmp = ContainerNode.abortFlag;
		boolean hit = false;
		// Walks children from last to first, the highest layer first. The first child reporting a
		// hit stops the walk, and this container is added after whatever the child added. Returns
		// false when no child hits.
		for (final ListIterator te = this.children.listIterator(this.children.size()); te
				.hasPrevious();) {
			final ContainerNode n = (ContainerNode) te.previous();
			hit = n.collectHits(hits, p);
			if (tmp) {
				break;
			}
			if (hit) {
				hits.add(this);
				if (!tmp) {
					break;
				}
			}
			if (tmp) {
				break;
			}
		}

		return hit;
	}

	public void paint(final Graphics g) {
		for (int i = 0; i < this.children.size(); i++) {
			this.children.elementAt(i).paint(g);
			if (ContainerNode.abortFlag) {
				break;
			}
		}
	}

	/**
	 * Unions the children's bounds, treating a null child bounds as a zero-size rectangle at the
	 * origin; returns null with no children. Cloning the first bounds means a single child's own
	 * rectangle is never returned.
	 */
	public Rectangle2D getBounds() {
		final boolean tmp = ContainerNode.abortFlag;
		Rectangle2D bounds = null;
		for (final Iterator en = this.children.iterator(); en.hasNext();) {
			Rectangle2D re = ((ContainerNode) en.next()).getBounds();
			if (tmp) {
				return re;
			}
			if (re == null) {
				re = new Rectangle(0, 0, 0, 0);
			}
			if (bounds == null) {
				bounds = (Rectangle2D) re.clone();
				if (tmp) {
					bounds = bounds.createUnion(re);
				}
			} else {
				bounds = bounds.createUnion(re);
			}
			if (tmp) {
				break;
			}
		}

		return bounds;
	}

	/**
	 * Returns the largest depth any child reports, or 0 with no children; the base adds nothing
	 * for its own level.
	 */
	public int getDepth() {
		final boolean tmp = ContainerNode.abortFlag;
		int maxDepth = 0;
		for (int i = 0; i < this.children.size(); i++) {
			final int depth = this.children.elementAt(i).getDepth();
			if (tmp) {
				return depth;
			}
			if (depth > maxDepth) {
				maxDepth = depth;
			}
			if (tmp) {
				break;
			}
		}

		return maxDepth;
	}

	public void layout(final Rectangle bounds, final IntRange levelRange) {
		for (int i = 0; i < this.children.size(); i++) {
			this.children.elementAt(i).layout(bounds, levelRange);
			if (ContainerNode.abortFlag) {
				break;
			}
		}
	}

	/**
	 * Checks this node's own figure first when it is an AnnotationPainter, matching a BasicFigure
	 * by getName3. It then searches the children depth-first in order, and the first non-null
	 * result wins. A null name throws NullPointerException once a BasicFigure is reached.
	 */
	public Object findByName(final String name) {
		final boolean tmp = ContainerNode.abortFlag;
		Object result = null;
		Figure ce;
		if (this instanceof AnnotationPainter) {
			ce = ((AnnotationPainter) this).getFigure();
			if ((ce instanceof BasicFigure) && name.equals(((BasicFigure) ce).getName3())) {
				result = ce;
			}
		}
		if (result == null) {
			for (int i = 0; i < this.children.size(); i++) {
				ContainerNode child;
				child = this.children.elementAt(i);
				result = child.findByName(name);
				if (tmp) {
					break;
				}
				if (result != null) {
					break;
				}
				if (tmp) {
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Like findByName but matches by type: own figure first, then each child itself before its
	 * subtree; returns the match or null.
	 */
	public final Object findFirst(final Class objClass) {
		final boolean tmp = ContainerNode.abortFlag;
		Object result = null;
		Figure ce;
		if (this instanceof AnnotationPainter) {
			ce = ((AnnotationPainter) this).getFigure();
			if (objClass.isInstance(ce)) {
				result = ce;
			}
		}
		if (result == null) {
			ContainerNode child;
			for (int i = 0; i < this.children.size(); i++) {
				child = this.children.elementAt(i);
				if (tmp) {
					return objClass;
				}

				if (objClass.isInstance(child)) {
					result = child;
					if (!tmp) {
						break;
					}
				}

				result = child.findFirst(objClass);
				if (tmp) {
					break;
				}
				if (result != null) {
					break;
				}
				if (tmp) {
					break;
				}
			}
		}

		return result;
	}

	public final void collectInstances(final Class objClass, final Collection result) {
		final boolean tmp = ContainerNode.abortFlag;
		do {
			// When this node matches, its own figure is not tested; the children are visited in
			// either case.
			if (objClass.isInstance(this)) {
				result.add(this);
				if (!tmp) {
					break;
				}
			}
			if (this instanceof AnnotationPainter) {
				final Figure figure = ((AnnotationPainter) this).getFigure();
				if (objClass.isInstance(figure)) {
					result.add(figure);
				}
			}
		} while (false);
		for (int i = 0; i < this.children.size(); i++) {
			this.children.elementAt(i).collectInstances(objClass, result);
			if (tmp) {
				break;
			}
		}
	}

	/**
	 * Includes this node itself; returns null when no node up to the root matches.
	 */
	public final ContainerNode findAncestor(final Class objClass) {
		if (objClass.isInstance(this)) {
			return this;
		}
		if (getParent() == null) {
			return null;
		} else {
			return getParent().findAncestor(objClass);
		}
	}

	/**
	 * Unlike collectInstances, this never adds the node itself, only its figure and matching
	 * descendants; each child is added before its subtree.
	 */
	public final void collectInstancesInto(final Vector c, final Class objClass) {
		Figure figure;
		ContainerNode child;
		if (this instanceof AnnotationPainter) {
			figure = ((AnnotationPainter) this).getFigure();
			if (objClass.isInstance(figure)) {
				c.add(figure);
			}
		}
		for (int i = 0; i < this.children.size(); i++) {
			child = this.children.elementAt(i);
			if (objClass.isInstance(child)) {
				c.add(child);
			}
			child.collectInstancesInto(c, objClass);
			if (ContainerNode.abortFlag) {
				break;
			}
		}
	}

	public ToolbarPanel getView() {
		return null;
	}

	public ContextPopupMenu getHandler() {
		return null;
	}

	/**
	 * Climbs to the node on this node's path whose parent is node; returns null when node is not
	 * an ancestor.
	 */
	public ContainerNode findChildUnder(final ContainerNode node) {
		if (this.parent == node) {
			return this;
		}
		if (this.parent == null) {
			return null;
		} else {
			return this.parent.findChildUnder(node);
		}
	}

	/**
	 * Depth-first; n equal to this node counts as contained.
	 */
	public final boolean containsDescendant(final ContainerNode n) {
		final boolean tmp = ContainerNode.abortFlag;
		if (this == n) {
			return true;
		}
		for (int i = 0; i < this.children.size(); i++) {
			final boolean f = this.children.elementAt(i).containsDescendant(n);
			if (tmp) {
				return f;
			}
			if (f) {
				return true;
			}
			if (tmp) {
				break;
			}
		}

		return false;
	}

	/**
	 * Groups the children by stored class name: each name maps to a Vector with one nested
	 * Hashtable per child of that class, in child order. Each child then writes its own subtree
	 * into its table.
	 */
	public void storeState(final Hashtable state) {
		int i = 0;
		Object v = null;
		ContainerNode child;
		for (; i < this.children.size(); i++) {
			child = this.children.elementAt(i);
			final String lastName = ValueCodec.nameOfClass(child.getClass());
			// Reuses the Vector when an earlier child had the same class name, so children of one
			// class share a key.
			v = state.get(lastName);
			final Hashtable nestedState = new Hashtable();
			Vector vec;
			if (v != null) {
				vec = (Vector) v;
			} else {
				vec = new Vector();
				state.put(lastName, vec);
			}
			vec.add(nestedState);
			child.storeState(nestedState);
			if (ContainerNode.abortFlag) {
				break;
			}
		}
	}

	/**
	 * Each is loaded lazily by restoreState on first use, then reused.
	 */
	static Class cachedTypeOne;
	static Class cachedTypeTwo;
	static Class cachedTypeThree;
	/**
	 * Global flag read at the start of many traversals.
	 */
	public static boolean abortFlag;

	public void restoreState(final Hashtable state) {
		final boolean tmp = ContainerNode.abortFlag;
		Class cls;
		Vector v;
		ContainerNode child;
		Hashtable elementState;
		Class cls2;
		// Existing children are discarded first. Each key of state names a class, and each
		// Hashtable in that key's Vector becomes one new child.
		this.removeAllChildren();
		for (final Enumeration e2 = state.keys(); e2.hasMoreElements();) {
			final Object childName = e2.nextElement();
			cls2 = ValueCodec.findClassByName(childName.toString());
			do {
				cls = cls2;
				// For these editions, classes that ValueCodec reports as having an open or close
				// tag are registered with the ScreenshotProject stored in state and are not
				// instantiated. When no project is stored, the key is skipped as well.
				if ((LicenseManager2.currentEdition() == 3) && ValueCodec.hasOpenTag(cls)) {
					final ScreenshotProject project = (ScreenshotProject) state.get(decryptString("")); //$NON-NLS-1$
					if (project == null) {
						break;
					}
					project.registerClass(cls);
					if (!tmp) {
						break;
					}
				}
				if (LicenseManager2.isEnterpriseEdition() && ValueCodec.hasCloseTag(cls)) {
					final ScreenshotProject project = (ScreenshotProject) state.get(decryptString("")); //$NON-NLS-1$
					if (project == null) {
						break;
					}
					project.registerClass(cls);
					if (!tmp) {
						break;
					}
				}
				// Names that resolve to no class are skipped.
				if (cls == null) {
					break;
				}
				Class cls3;
				if (null == ContainerNode.cachedTypeOne) {
					cls3 = ContainerNode.loadClass(decryptString("")); //$NON-NLS-1$
					ContainerNode.cachedTypeOne = cls3;
				} else {
					cls3 = ContainerNode.cachedTypeOne;
				}
				Class clsP = cls;
				// Only classes assignable to cachedTypeOne are instantiated; the break at the end
				// of the body makes this while run at most once.
				while (cls3.isAssignableFrom(clsP)) {
					v = ValueCodec.toVector(state, childName);
					for (int i = 0; i < v.size(); i++) {
						child = null;
						try {
							cls3 = cls;
							clsP = ContainerNode.cachedTypeTwo;
							if (tmp) {
								continue;
							}
							// Instances of cachedTypeTwo are created only under a Document3;
							// elsewhere a warning is logged and this key's remaining entries are
							// skipped.
							if ((cls3 == ((clsP == null) ? (ContainerNode.cachedTypeTwo = ContainerNode
									.loadClass(decryptString("")))
									: ContainerNode.cachedTypeTwo))
									&& !(this instanceof Document3)) {
								ContainerNode.logger.warn(decryptString("")); //$NON-NLS-1$
								if (!tmp) {
									break;
								}
							}
							// Needs a public no-argument constructor; any failure logs the error,
							// reports it and ends the process with status -1.
							child = (ContainerNode) cls.newInstance();
						} catch (final Exception ex) {
							ContainerNode.logger.error(ex);
							QExceptionManager.getInstance().handle(ex);
							System.exit(-1);
						}
						if (child != null) {
							elementState = (Hashtable) v.elementAt(i);
							Boolean containsStoryboard = Boolean.valueOf(false);
							// For premium or enterprise editions, a cachedTypeThree entry whose
							// own keys include a class with an open or close tag registers those
							// classes with the project and is not added as a child.
							if (LicenseManager2.isPremiumEdition() || LicenseManager2.isEnterpriseEdition()) {
								if (cls == ((ContainerNode.cachedTypeThree == null) ? (ContainerNode.cachedTypeThree = ContainerNode
										.loadClass(decryptString("")))
										: ContainerNode.cachedTypeThree)) {
									Class clz;
									for (final Enumeration ee = elementState.keys(); ee
											.hasMoreElements();) {
										final Object key = ee.nextElement();
										clz = ValueCodec.findClassByName(key.toString());
										cls2 = clz;
										if (tmp) {
											break;
										}
										if (cls2 == null) {
											continue;
										}
										if (ValueCodec.hasOpenTag(clz)
												|| ValueCodec.hasCloseTag(clz)) {
											final ScreenshotProject project = (ScreenshotProject) state
													.get(decryptString("")); //$NON-NLS-1$
											if (project != null) {
												project.registerClass(clz);
											}
											containsStoryboard = Boolean.valueOf(true);
										}
										if (tmp) {
											break;
										}
									}
								}
							}
							if (!containsStoryboard.booleanValue() || tmp) {
								// The child is added before its state is restored, so it already
								// has its parent. If restoring changed its z-order, it is taken
								// out and re-sorted, because insertSorted placed it using the old
								// value.
								this.addChild(child);
								final int originalZOrder = child.getZOrder();
								child.restoreState(elementState);
								if (child.getZOrder() != originalZOrder) {
									this.children.remove(child);
									this.insertSorted(child, this.getChildCount());
								}
							}
						}
						if (tmp) {
							break;
						}
					}
					break;
				}
				if (tmp) {
					return;
				}
			} while (false);
		}
	}

	public XmlElement toElement(final XmlElement parentElement) {
		final boolean tmp = ContainerNode.abortFlag;
		XmlElement elem;
		XmlElement childElem;
		// When XmlFactory builds no element, the node records the parent element instead. Its
		// children's elements are then added directly to the parent, and null is returned so the
		// caller adds nothing for this node.
		elem = XmlFactory.elementFor(this);
		if (elem == null) {
			this.setAttributes(parentElement);
			if (tmp) {
				this.setAttributes(elem);
			}
		} else {
			this.setAttributes(elem);
		}
		int i = 0;
		do {
			if (i < this.children.size()) {
				childElem = this.children.elementAt(i)
						.toElement(this.getAttributes());
				if (tmp) {
					return childElem;
				}
				if (childElem != null) {
					this.getAttributes().addContent(childElem);
				}
				if (tmp) {
					break;
				}
				i++;
			} else {
				break;
			}
		} while (!tmp);

		return elem;
	}

	public void setElementAttribute(final XmlElement element, final String key,
			final String value) {
		XmlFactory.setAttribute(element, key, value);
	}

	public Section getEditor() {
		return null;
	}

	public String getDisplayName() {
		// Resolved through Crypto's string resources from a fixed key.
		return Crypto.getInstance().getString(decryptString("")); //$NON-NLS-1$
	}

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, keeping it as the cause.
	 */
	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	// Decodes an obfuscated string literal.
	private static String decryptString(final String encrypted) {
		// Each character is XORed with a key chosen by its index modulo 5: 105, 114, 101, 28, 52
		// for remainders 0 through 4; index 3 uses 28.
		final char[] chars = encrypted.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 52 : 28 : 101 : 114
					: 105;
		}
		return new String(chars);
	}
}
