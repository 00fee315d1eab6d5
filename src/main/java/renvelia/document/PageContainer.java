/*
 * Interface for looking up pages by id or index and for counting children and pages.
 */
package renvelia.document;

/**
 * A node whose children are pages.
 */
public interface PageContainer {
	Page findPageById(String id);

	Page getPage(int index);

	int getChildCount();

	int getPageCount();
}
