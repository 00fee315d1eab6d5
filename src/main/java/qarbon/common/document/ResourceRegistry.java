package qarbon.common.document; public abstract class ResourceRegistry {}
