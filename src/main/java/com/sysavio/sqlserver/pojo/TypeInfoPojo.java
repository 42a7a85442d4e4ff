package com.sysavio.sqlserver.pojo;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Unlike the other pojos here, this class extends nothing and is not Serializable.
 */
public class TypeInfoPojo {
    /* 类型主代码 */
    private String typeMainCode;

    /* 类型子代码 */
    private String typeSubCode;

    /* 类型名称 */
    private String typeName;

    /**
     * @return the typeMainCode
     */
    public String getTypeMainCode() {
        return typeMainCode;
    }

    /**
     * @param typeMainCode the typeMainCode to set
     */
    public void setTypeMainCode(String typeMainCode) {
        this.typeMainCode = typeMainCode;
    }

    /**
     * @return the typeSubCode
     */
    public String getTypeSubCode() {
        return typeSubCode;
    }

    /**
     * @param typeSubCode the typeSubCode to set
     */
    public void setTypeSubCode(String typeSubCode) {
        this.typeSubCode = typeSubCode;
    }

    /**
     * @return the typeName
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * @param typeName the typeName to set
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * With no superclass other than Object, appendSuper adds Object's toString, which is the class
     * name and identity hash.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this).appendSuper(super.toString())
                .append("typeName", typeName).append("typeSubCode", typeSubCode)
                .append("typeMainCode", typeMainCode).toString();
    }

}
