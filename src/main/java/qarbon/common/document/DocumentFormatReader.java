package qarbon.common.document; public abstract class DocumentFormatReader extends DocumentFormat {}
