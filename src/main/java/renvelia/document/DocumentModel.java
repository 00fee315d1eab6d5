/*
 * Interface giving access to the page container at a model's root.
 */
package renvelia.document;

/**
 * A model whose root node holds the pages.
 */
public interface DocumentModel {
	PageContainer getRootNode();
}
