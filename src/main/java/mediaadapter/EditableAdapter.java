/* A list that can be put in and out of edit (selection) mode. The first commit lacks it. */
package mediaadapter;

public interface EditableAdapter {
    void setEditMode(boolean editMode);

    boolean isEditMode();
}
