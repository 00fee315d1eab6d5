package qarbon.common.document; public abstract class DocumentFormatWriter extends DocumentFormat {}
