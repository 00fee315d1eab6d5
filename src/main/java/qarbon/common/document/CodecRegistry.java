package qarbon.common.document; public class CodecRegistry {}
