// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class OPPPanoramaPTZControlBean implements java.io.Serializable {
    private Parameter parameter;
    private String command;
    public void setCommand(String a0) { this.command = a0; }
    public Parameter getParameter() { return parameter; }
    public static class Parameter implements java.io.Serializable {
        private Point point;
        public Point getPoint() { return point; }
        public static class Point implements java.io.Serializable {
            private Object top;
            private int left;
            public void setLeft(int a0) { this.left = a0; }
            public void setTop(Object a0) { this.top = a0; }
        }
    }
}
