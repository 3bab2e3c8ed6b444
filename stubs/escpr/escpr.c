int escpr_placeholder;
