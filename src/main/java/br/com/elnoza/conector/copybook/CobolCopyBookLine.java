package br.com.elnoza.conector.copybook;

/**
 * Uma instrucao do copybook COBOL ja analisada pelo CopyParser: nivel, nome,
 * PICTURE, USAGE, VALUE, REDEFINES e OCCURS.
 */
public class CobolCopyBookLine {

    /**
     * Numero do nivel hierarquico (01, 05, 88...).
     */
    private int hn;

    private String name;

    private String picture;

    private String usage;

    private String value;

    private String redefines;

    private String dependingOn;

    private String indexedBy;

    /**
     * Sem OCCURS a instrucao ocorre uma vez.
     */
    private int minOccurs = 1;

    /**
     * Preenchido apenas por OCCURS n TO m TIMES DEPENDING ON.
     */
    private int maxOccurs = -1;

    public int getHn() {
        return hn;
    }

    public void setHn(int hnArg) {
        hn = hnArg;
    }

    public String getName() {
        return name;
    }

    public void setName(String nameArg) {
        name = nameArg;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String pictureArg) {
        picture = pictureArg;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usageArg) {
        usage = usageArg;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String valueArg) {
        value = valueArg;
    }

    public String getRedefines() {
        return redefines;
    }

    public void setRedefines(String redefinesArg) {
        redefines = redefinesArg;
    }

    public String getDependingOn() {
        return dependingOn;
    }

    public void setDependingOn(String dependingOnArg) {
        dependingOn = dependingOnArg;
    }

    public String getIndexedBy() {
        return indexedBy;
    }

    public void setIndexedBy(String indexedByArg) {
        indexedBy = indexedByArg;
    }

    public int getMinOccurs() {
        return minOccurs;
    }

    public void setMinOccurs(int minOccursArg) {
        minOccurs = minOccursArg;
    }

    public int getMaxOccurs() {
        return maxOccurs;
    }

    public void setMaxOccurs(int maxOccursArg) {
        maxOccurs = maxOccursArg;
    }

}

/* End CobolCopyBookLine.java */
