// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class OPPPanoramaPTZControlBean {
    private Parameter parameter;
    private String command;
    public void setCommand(String a0) { this.command = a0; }
    public Parameter getParameter() { return parameter; }
    public static class Parameter {
        private Point point;
        public Point getPoint() { return point; }
        public static class Point {
            private Object top;
            private int left;
            public void setLeft(int a0) { this.left = a0; }
            public void setTop(Object a0) { this.top = a0; }
        }
    }
}
