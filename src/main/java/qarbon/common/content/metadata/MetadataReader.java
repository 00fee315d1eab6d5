package qarbon.common.content.metadata; public class MetadataReader {}
