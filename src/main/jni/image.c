int image_placeholder;
