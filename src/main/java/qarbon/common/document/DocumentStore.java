package qarbon.common.document; public abstract class DocumentStore<T extends FileReference> implements qarbon.common.image.ImageStore {}
