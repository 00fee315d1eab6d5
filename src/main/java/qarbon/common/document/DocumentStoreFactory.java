package qarbon.common.document; public class DocumentStoreFactory {}
