package qarbon.common.resource; public class DocumentReader {}
